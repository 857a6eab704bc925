/*
 * Rates a single node by posting it to a rater instance chosen through the inherited load
 * balancer, under the Hystrix command key Rater.rate. When the call fails, times out or finds no
 * instance, Hystrix returns the fallback result: the input node unchanged, so its actual rate
 * stays as the caller sent it.
 */
package poc.microservices;

import com.netflix.hystrix.contrib.javanica.annotation.HystrixCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.circuitbreaker.EnableCircuitBreaker;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

import poc.microservices.model.Node;

@EnableCircuitBreaker
@Component("raterAdapter")
public class RaterAdapter extends LoadBalancerClientAdapter {

	private static final Logger logger = LoggerFactory.getLogger(RaterAdapter.class);

	@Value("${poc.rater.url:http://{host}:{port}/rater}")
	private String raterUrl;

	@Value("${poc.rater.serviceid:rater}")
	private String serviceId;

	public Node fallbackRate(Node node) {
		logger.info("Invoking RaterAdapter.rate fallback method");

		//TODO implement alternative fallback logic to present to client front-end

		return node;
	}

	@HystrixCommand(fallbackMethod = "fallbackRate", commandKey = "Rater.rate")
	public Node rate(Node node) {

		logger.info("Invoking RaterAdapter.rate");

		ServiceInstance serverInstance = loadBalancer.choose(serviceId);

		if (serverInstance==null) {
			logger.error("no " + serviceId + " instance found");
			// Throwing rather than returning null is what sends the call to fallbackRate.
			throw new IllegalStateException("no " + serviceId + " instance found");
		}

		logger.info(serviceId+" url "+ serverInstance.getUri());

		ResponseEntity<Node> response = restTemplate.postForEntity(raterUrl, node, Node.class, serverInstance.getHost(), serverInstance.getPort());
		return response.getBody();
	}
}
