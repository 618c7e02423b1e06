/*
 * Holds one address with two values to compare. Equality uses the address alone, and hashCode is
 * the constant 42, so equal items always share a hash. isSame reports whether the two values
 * match, treating two nulls as matching.
 */
package org.obvelin.tools.register.ui.comparation.ddrddr;

public class Item {

	private String address;
	private String value1;
	private String value2;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Item) {
			Item o = (Item) obj;
			String address = o.getAddress();
			if (address == null) {
				return false;
			}
			return address.equals(getAddress());
		}
		return super.equals(obj);
	}

	public int hashCode() {
		return 42;
	}

	public boolean isSame() {
		// For example, ("5","5") and (null,null) are the same, while ("5",null) and (null,"5") are
		// not.
		if (value1 != null) {
			return value1.equals(value2);
		} 
		else if (value2 == null) {
			return true;
		}
		return false;
	}

}
