/*
 * Runs the full application on a random port and checks two things. The /boom endpoint must only
 * ever answer "1" or "2". The adapter must resolve the configured "rater" instance by name and
 * return null for an unknown name.
 */
package poc.microservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.client.ServiceInstance;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTests {

	@Autowired
	private TestRestTemplate http;

	@Autowired
	private CustomerInventoryAdapter customerInventoryAdapter;

	@Test
	void boomAnswersOneOrTheFallbackTwo() {
		// Calls six times, so either answer passes on every call.
		for (int i = 0; i < 6; i++) {
			String answer = http.getForObject("/boom", String.class);
			assertTrue("1".equals(answer) || "2".equals(answer), answer);
		}
	}

	@Test
	void serviceInstanceIsTheConfiguredServerOrNull() {
		ServiceInstance instance = customerInventoryAdapter.getServiceInstance("rater");
		assertEquals("127.0.0.1", instance.getHost());
		assertEquals(8082, instance.getPort());
		assertNull(customerInventoryAdapter.getServiceInstance("unknown-service"));
	}

}
