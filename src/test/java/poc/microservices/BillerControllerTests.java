/*
 * Posts to /biller and fakes both downstream services. The mock server binds to the application's
 * RestTemplate bean, so the controller's inventory and rater calls return scripted replies instead
 * of going over the network. Each test queues its expectations in call order, then posts a body.
 * It then checks the expected rating in the captured log output.
 */
package poc.microservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.jsonPath;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class BillerControllerTests {

	/**
	 * Must equal the URL the controller calls for the target node, or requestTo fails.
	 */
	private static final String INVENTORY = "http://127.0.0.1:8081/customer-inventory/getTargetNode";

	private static final String RATER = "http://127.0.0.1:8082/rater";

	@Autowired
	private TestRestTemplate http;

	@Autowired
	private RestTemplate restTemplate;

	private MockRestServiceServer services;

	@BeforeEach
	void bindServices() {
		// Rebuilt before each test, so one test's unmet expectations never carry into the next.
		services = MockRestServiceServer.bindTo(restTemplate).build();
	}

	/**
	 * Queues one rater call whose JSON id must match and replies with that id and rate. Calls must
	 * come in queued order, so children are queued in the order they are rated.
	 */
	private void rater(String id, double rate) {
		services.expect(requestTo(RATER)).andExpect(jsonPath("$.id").value(id))
				.andRespond(withSuccess("{\"id\":\"" + id + "\",\"actualRate\":" + rate + "}", MediaType.APPLICATION_JSON));
	}

	/**
	 * Checks a 200 status and that the body parses as JSON. It then confirms every queued call
	 * happened and that the log holds the expected rating.
	 */
	private void postAndExpectRating(String body, String rating, CapturedOutput output) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		ResponseEntity<String> reply = http.postForEntity("/biller", new HttpEntity<>(body, headers), String.class);
		assertEquals(200, reply.getStatusCodeValue());
		// readTree throws on a non-JSON body, failing the test.
		new ObjectMapper().readTree(reply.getBody());
		services.verify();
		assertTrue(output.getOut().contains("reply with rating " + rating), output.getOut());
	}

	@Test
	void ratesTheTargetNodeThroughInventoryAndRater(CapturedOutput output) throws Exception {
		// Inventory returns node 1 with rate 100.0 and children 2 and 3. The expected total is
		// 100.0 + 10.5 + 20.0 = 130.5.
		services.expect(requestTo(INVENTORY)).andExpect(jsonPath("$.id").value("1"))
				.andRespond(withSuccess("{\"id\":\"1\",\"actualRate\":100.0,\"children\":[{\"id\":\"2\"},{\"id\":\"3\"}]}",
						MediaType.APPLICATION_JSON));
		rater("2", 10.5);
		rater("3", 20.0);
		postAndExpectRating("{\"id\":\"1\"}",
				"{\"id\":\"1\",\"actualRate\":130.5,\"children\":[{\"id\":\"2\",\"actualRate\":10.5,\"children\":[]},"
						+ "{\"id\":\"3\",\"actualRate\":20.0,\"children\":[]}]}",
				output);
	}

	@Test
	void inventoryFailingRatesThePostedNode(CapturedOutput output) throws Exception {
		// The inventory error makes the biller fall back to the posted node. The child's posted
		// 1.0 is replaced by the rater's 10.0, giving 5.0 + 10.0 = 15.0.
		services.expect(requestTo(INVENTORY)).andRespond(withServerError());
		rater("2", 10.0);
		postAndExpectRating("{\"id\":\"1\",\"actualRate\":5.0,\"children\":[{\"id\":\"2\",\"actualRate\":1.0}]}",
				"{\"id\":\"1\",\"actualRate\":15.0,\"children\":[{\"id\":\"2\",\"actualRate\":10.0,\"children\":[]}]}",
				output);
	}

	@Test
	void raterFailingLeavesThatChildsRate(CapturedOutput output) throws Exception {
		services.expect(requestTo(INVENTORY)).andRespond(withSuccess(
				"{\"id\":\"1\",\"actualRate\":100.0,\"children\":[{\"id\":\"2\",\"actualRate\":7.0},{\"id\":\"3\"}]}",
				MediaType.APPLICATION_JSON));
		// Rating child 2 fails, so its inventory rate 7.0 stands, giving 100.0 + 7.0 + 20.0 =
		// 127.0.
		services.expect(requestTo(RATER)).andExpect(jsonPath("$.id").value("2")).andRespond(withServerError());
		rater("3", 20.0);
		postAndExpectRating("{\"id\":\"1\"}",
				"{\"id\":\"1\",\"actualRate\":127.0,\"children\":[{\"id\":\"2\",\"actualRate\":7.0,\"children\":[]},"
						+ "{\"id\":\"3\",\"actualRate\":20.0,\"children\":[]}]}",
				output);
	}

}
