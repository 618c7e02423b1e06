package org.obvelin.tools.modeling.project.config;

/**
 * Type of the model elements that become nodes, as an EClass URI.
 */
public class Target{

	private String type;
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
