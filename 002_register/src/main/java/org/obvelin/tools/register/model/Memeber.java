package org.obvelin.tools.register.model;

/**
 * A bit field of a register group: its bit range ("5" or "7:4"), its initial value and its
 * access property ("RO", "RW", ...).
 */
public class Memeber extends AbstractNodeDefine {

	private String range;

	private String property;

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * Only the property "RO" (any case, surrounding blanks ignored) marks the field read-only.
	 */
	public boolean isReadOnly() {
		return property != null && "RO".equalsIgnoreCase(property.trim());
	}

}
