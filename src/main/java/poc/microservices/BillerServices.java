package poc.microservices;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import poc.microservices.model.Node;

/**
 * Biller services such as processing and rating the customer
 */
@Service("billerServices")
public class BillerServices {

	private static final Logger logger = LoggerFactory.getLogger(BillerServices.class);

	@Autowired
	private CustomerInventoryAdapter customerInventoryAdapter;

	@Autowired
	private RaterAdapter raterAdapter;

	/**
	 * Resolves the full target node, rates every child, stores each child's rate on it, and adds
	 * that rate onto the target's own rate. Any rate the target already carries stays as the base.
	 */
	public Node rate(Node node) {

		logger.info("Processing instant rate request for node "+new Gson().toJson(node));

		Node targetNode = customerInventoryAdapter.getTargetNode(node);

		//TODO add some transaction and error handling when target node not resolved

		for (Node childNode : targetNode.getChildren()) {

			Node returnedNode = raterAdapter.rate(childNode);

			//TODO add error handling when rating not succeeded

			childNode.setActualRate(returnedNode.getActualRate());

			targetNode.setActualRate(targetNode.getActualRate() + returnedNode.getActualRate());
		}

		logger.info("Responding with rated target node "+new Gson().toJson(targetNode));

		return targetNode;
	}

}
