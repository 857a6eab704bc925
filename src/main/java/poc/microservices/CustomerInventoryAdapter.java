/*
 * Resolves the target node for a given node by posting it to a customer inventory instance, picked
 * through the inherited load balancer and RestTemplate. The call runs as a Hystrix command. A
 * failure or timeout, including the exception thrown when no instance is registered, makes Hystrix
 * return the fallback result instead: the input node, unchanged.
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
@Component("customerInventoryAdapter")
public class CustomerInventoryAdapter extends LoadBalancerClientAdapter {

	private static final Logger logger = LoggerFactory.getLogger(CustomerInventoryAdapter.class);

	@Value("${poc.gettargetnode.url:http://{host}:{port}/customer-inventory/getTargetNode}")
	private String getTargetNodeUrl;

	@Value("${poc.customerinventory.serviceid:customer-inventory-service}")
	private String serviceId;

	/**
	 * Hystrix needs this method to take the same parameters and return the same type as
	 * getTargetNode. Callers get the unresolved request node back.
	 */
	public Node fallbackGetTargetNode(Node node) {
		logger.info("Invoking CustomerInventoryAdapter.getTargetNode fallback method");

		//TODO implement alternative fallback logic to present to client front-end

		// the node is returned unchanged
		return node;
	}

	@HystrixCommand(
			fallbackMethod = "fallbackGetTargetNode",
			commandKey = "CustomerInventory.getTargetNode"
			)
	public Node getTargetNode(Node node) {
		logger.info("Invoking CustomerInventoryAdapter.getTargetNode");

		// An instance is chosen on every call, so consecutive requests may reach different hosts.
		ServiceInstance serverInstance = loadBalancer.choose(serviceId);

		if (serverInstance==null) {
			logger.error("customer-inventory-service instance not found");
			throw new IllegalStateException("no customer-inventory-service instance found");
		}

		logger.info(serviceId+" url "+ serverInstance.getUri());

		ResponseEntity<Node> response = restTemplate.postForEntity(
				getTargetNodeUrl, node, Node.class, serverInstance.getHost(), serverInstance.getPort());
		return response.getBody();
	}
}
