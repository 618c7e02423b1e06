/*
 * Holds a group's registers along with the RegisterGroupDefine they were built from and the Module
 * around it; the read-only answer comes from the define.
 */
package org.obvelin.tools.register.model;

public class RegisterGroup {

	private RegisterGroupDefine registerGroupDefine;

	private Module container;

	/**
	 * Starts empty, not null, so callers can loop over it before setRegisters.
	 */
	private Register[] registers = new Register[0];

	public RegisterGroupDefine getRegisterGroupDefine() {
		return registerGroupDefine;
	}

	public void setRegisterGroupDefine(RegisterGroupDefine registerGroupDefine) {
		this.registerGroupDefine = registerGroupDefine;
	}

	public Module getContainer() {
		return container;
	}

	public void setContainer(Module container) {
		this.container = container;
	}

	public Register[] getRegisters() {
		return registers;
	}

	public void setRegisters(Register[] registers) {
		this.registers = registers;
	}

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		// With no define attached, the group counts as writable.
		if (this.registerGroupDefine == null)
			return false;
		return registerGroupDefine.isReadOnly();
	}

}
