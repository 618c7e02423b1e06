/*
 * Holds a base address string, an array of register groups that starts empty rather than null, and
 * a link back to the containing module group, which only setContainer sets.
 */
package org.obvelin.tools.register.model;

public class Module {
	
	private String baseAddress;
	
	private RegisterGroup[] registerGroups = new RegisterGroup[0];
	
	private ModuleGroup container;

	public String getBaseAddress() {
		return baseAddress;
	}

	public void setBaseAddress(String baseAddress) {
		this.baseAddress = baseAddress;
	}

	public ModuleGroup getContainer() {
		return container;
	}

	public void setContainer(ModuleGroup container) {
		this.container = container;
	}

	public RegisterGroup[] getRegisterGroups() {
		return registerGroups;
	}

	public void setRegisterGroups(RegisterGroup[] registerGroups) {
		this.registerGroups = registerGroups;
	}
	
	

}
