package poc.microservices;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.LoadBalancerClient;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract class providing basic service discovery and load balancer capabilities
 */
public abstract class LoadBalancerClientAdapter {

	@Autowired
	RestTemplate     restTemplate;

	@Autowired
	LoadBalancerClient loadBalancer;

	/**
	 * A plain template with no load balancing. Callers therefore resolve an instance first and
	 * pass its host and port.
	 */
	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}
	
	/**
	 * Discover any registered service instances using the service id
	 */
	public ServiceInstance getServiceInstance(String serviceId) {
		// Returns null when no instance is registered under serviceId.
		return loadBalancer.choose(serviceId);
	}
	
}
