/*
 * Holds one rated node and its child nodes, which form a tree. JSON request and reply bodies are
 * bound to this shape.
 */
package poc.microservices.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's node: its id, its rate and its child nodes
 */
public class Node {

	private String id;

	private double actualRate;

	/**
	 * Starts as an empty list, so a node whose JSON omits children still serializes as
	 * "children":[], which the biller tests expect.
	 */
	private List<Node> children = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getActualRate() {
		return actualRate;
	}

	public void setActualRate(double actualRate) {
		this.actualRate = actualRate;
	}

	public List<Node> getChildren() {
		return children;
	}

	public void setChildren(List<Node> children) {
		this.children = children;
	}

}
