package org.obvelin.tools.register.model;

/**
 * Common part of the definitions read from a chip file: name, description and the initial value
 * given by the "value" attribute.
 */
public abstract class AbstractNodeDefine {

	private String name;

	private String description;

	private String intiValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIntiValue() {
		return intiValue;
	}

	public void setIntiValue(String intiValue) {
		this.intiValue = intiValue;
	}

}
