package org.obvelin.tools.register.ui.views.comparation.filedevice;

/**
 * One row of the file/device comparison: the register's name and address, the value loaded from
 * the file and the value last read from the device. Two items are equal when their addresses are
 * equal, so the item list can be searched by address with indexOf.
 */
public class FileDeviceCompareItem {

	private String name;

	private String address;

	/**
	 * The value from the file.
	 */
	private String value;

	/**
	 * The value read from the device; null until the device has been read.
	 */
	private String tempValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTempValue() {
		return tempValue;
	}

	public void setTempValue(String tempValue) {
		this.tempValue = tempValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof FileDeviceCompareItem))
			return false;
		FileDeviceCompareItem other = (FileDeviceCompareItem) obj;
		if (address == null)
			return other.address == null;
		return address.equals(other.address);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

}
