/*
 * Demonstrates a Hystrix fallback. deriveNumber returns 1 about half the time; otherwise it sleeps
 * three seconds and throws, and the fallback supplies 2.
 */
package poc.microservices;

import com.netflix.hystrix.contrib.javanica.annotation.HystrixCommand;

import org.springframework.stereotype.Service;

@Service
class ShakyBusinessService {

	public int fallback() {
		System.out.println("fallback");
		return 2;
	}

	@HystrixCommand(fallbackMethod = "fallback")
	public int deriveNumber() throws Exception {
		System.out.println("calling deriveNumber ...");
		if (Math.random() > 0.5) {
			Thread.sleep(3000);
			throw new RuntimeException("Boom!");
		}
		else {
			return 1;
		}
	}

}
