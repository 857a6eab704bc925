/*
 * Exposes a POST endpoint under /biller. It reads a Node from the JSON request body, has
 * BillerServices.rate resolve and rate it, and logs both the incoming node and the rated result as
 * Gson JSON. The HTTP reply is a hand-built JSON string sent with status 200.
 */
package poc.microservices;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import poc.microservices.model.Node;

@RestController
@RequestMapping("/biller")
public class BillerController {

	private static final Logger logger = LoggerFactory.getLogger(BillerController.class);

	@Autowired
	private BillerServices	billerServices;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<?> rate(@RequestBody Node node) {
		
		logger.info("received real time rate request for "+new Gson().toJson(node));
		
		// Resolving the target node and rating its children go through remote calls. The node
		// returned here is used only for the log line below.
		Node targetNode = billerServices.rate(node);
		
		logger.info("reply with rating "+new Gson().toJson(targetNode));
		
		// the reply is a fixed sample document, independent of the rated node
		String resp = "";	
		// Because the JSON is concatenated by hand, quotes inside it must stay escaped, and the
		// last property of each object must have no trailing comma, or the document is no longer
		// valid JSON.
		resp += "{";
		resp += "\"node\": {";
		resp += "\"id\": \"2339524\",";
		resp += "\"parentid\": \"90459669\",";
		resp += "\"customeraccount\": \"Acme-123\",";
		resp += "\"type\": \"servicenode\",";
		resp += "\"PBI\": \"00097055\",";
		resp += "\"PPC\": \"18030\",";
		resp += "\"BEID\": \"AVPN\",";
		resp += "\"BillingElement\": \"SVCESTAB\",";
		resp += "\"Quantity\": \"1\",";
		resp += "\"RateStabilityInd\": \"1\",";
		resp += "\"RateDate\": \"06/07/2016\",";
		resp += "\"attributes\": {";
		resp += "\"acstype\": \"ETHR\",";
		resp += "\"portspd\": \"20G - Det\",";
		resp += "\"zip\": \"07733\"";
		resp += "},";
		resp += "\"calculatedrate\": \"1000.45\",";
		resp += "\"calculateddiscount\": \"15%\"";
		resp += "},";
		resp += "\"rateplan\": {";
		resp += "\"acstype\": \"ETHR\",";
		resp += "\"portspd\": \"20G - Det\",";
		resp += "\"zip\": \"07733\",";
		resp += "\"planname\": \"AVPN Standalone Rate Plan\",";
		resp += "\"rate\": \"1000.0\",";
		resp += "\"altratesched\": \"Y\",";
		resp += "\"discountplan\": \"AVPN NON-RECURRING CHARGES DIS\"";
		resp += "},";
		resp += "\"discountplan\": {";
		resp += "\"discountplan\": \"AVPN NON-RECURRING CHARGES DIS\"";
		resp += "}";
		resp += "}";
				
		// The wildcard return type lets a plain String body go out exactly as written, without
		// serializing any node.
		return new ResponseEntity<String>(resp, HttpStatus.OK);
		
	}

}
