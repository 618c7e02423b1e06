/*
 * Holds the settings of one module group, such as bus type, widths, storage name and I2C details,
 * together with its modules, register group definitions and a link to its chip.
 * Chip.addModuleGroups sets that link; the module array and the definition array start empty and
 * are replaced whole by their setters.
 */
package org.obvelin.tools.register.model;

import java.util.ArrayList;
import java.util.List;

public class ModuleGroup {

	private String name;

	/**
	 * Returned live by getAddressList, so callers change this list in place; it is the only
	 * collection here with no setter.
	 */
	private List<String> addressList = new ArrayList<String>();

	private Module[] modules = new Module[0];

	private String cpuBitWidth;

	private String storageName;

	private String busType;

	private String cpuPortName;

	private String addressWidth;

	private String addressLineWidth;

	private RegisterGroupDefine[] registerGroupDefines = new RegisterGroupDefine[0];
	
	private boolean i2cSupport = false;
	
	private String  deviceAddress;
	
	private String i2cPort;
	
	private Chip container;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getCpuPortName() {
		return cpuPortName;
	}

	public void setCpuPortName(String cpuPortName) {
		this.cpuPortName = cpuPortName;
	}

	public String getAddressWidth() {
		return addressWidth;
	}

	public void setAddressWidth(String addressWidth) {
		this.addressWidth = addressWidth;
	}

	public String getAddressLineWidth() {
		return addressLineWidth;
	}

	public void setAddressLineWidth(String addressLineWidth) {
		this.addressLineWidth = addressLineWidth;
	}

	public String getCpuBitWidth() {
		return cpuBitWidth;
	}

	public void setCpuBitWidth(String cpuBitWidth) {
		this.cpuBitWidth = cpuBitWidth;
	}

	public List<String> getAddressList() {
		return addressList;
	}

	public Module[] getModules() {
		return modules;
	}

	/**
	 * Swaps in an empty array; the old modules keep whatever container they had, since neither
	 * this method nor setModules touches Module.container.
	 */
	public void removeAllModules() {
		setModules(new Module[0]);
	}

	public void setModules(Module[] modules) {
		// The array is stored as given, not copied, so later changes by the caller show through
		// getModules.
		this.modules = modules;
	}

	public RegisterGroupDefine[] getRegisterGroupDefines() {
		return registerGroupDefines;
	}

	public void setRegisterGroupDefines(
			RegisterGroupDefine[] registerGroupDefines) {
		this.registerGroupDefines = registerGroupDefines;
	}

	public Chip getContainer() {
		return container;
	}

	/**
	 * Set by Chip.addModuleGroups for each group it adds.
	 */
	public void setContainer(Chip container) {
		this.container = container;
	}

	public boolean isI2cSupport() {
		return i2cSupport;
	}

	public void setI2cSupport(boolean i2cSupport) {
		this.i2cSupport = i2cSupport;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	
	public void setI2cPort(String value){
		i2cPort = value;
	}
	
	public String getI2cPort(){
		return i2cPort;
	}
}
