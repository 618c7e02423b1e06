package org.obvelin.tools.register.model;

/**
 * One register of a register group definition, given by its offset from the module's base
 * address.
 */
public class RegisterDefine {

	private String offset;

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	/**
	 * A new register at this offset; the caller sets its container and address.
	 */
	public Register createRegister() {
		Register register = new Register();
		register.setOffset(offset);
		return register;
	}

}
