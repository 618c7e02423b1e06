package org.obvelin.tools.register.model;

import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;

public class Register {

	private String address;

	private String offset = "0x0";

	private String value;

	private RegisterGroup container;

	private String name;

	private boolean changed = false;

	private int[] changedBit = new int[32];

	private String deviceAddress;

	/**
	 * @return the offset
	 */
	public String getOffset() {
		return offset;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(String offset) {
		this.offset = offset;
	}

	private String i2cPort;

	/**
	 * Indicates how many bytes to read the register's data.
	 */
	private int registerBytes = 1;

	/**
	 * Indicates how many bytes to send the register's offset/address.
	 */
	private int addressBytes = 1;

	/**
	 * Reads the text after the first "x" as hex; null or unparsable input yields "0".
	 */
	public String toBinary(String value) {
		long v = 0;
		if (value == null) {
			v = 0;
			return Long.toBinaryString(v);
		}
		try {
			int indexOf = value.indexOf("x");
			v = Long.parseLong(value.substring(indexOf + 1), 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			v = 0;
		}
		return Long.toBinaryString(v);
	}

	/**
	 * Bit 0 is the least significant. Bits above the highest set bit return 0, which is also what
	 * happens when index equals the binary length and charAt fails.
	 */
	public int getBit(int index, String value) {
		String binary = toBinary(value);
		if (binary.length() < index)
			return 0;
		index = binary.length() - index - 1;
		try {
			char charAt = binary.charAt(index);
			int result = charAt - 48;
			if (result == 0 || result == 1)
				return result;
			return -1;
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * @return the container
	 */
	public RegisterGroup getContainer() {
		return container;
	}

	/**
	 * @param container
	 *            the container to set
	 */
	public void setContainer(RegisterGroup container) {
		this.container = container;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value without marking the register as changed.
	 * 
	 * @param value
	 */
	public void setReadAdferWriteValue(String value) {
		this.value = value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		// Only a value replacing an earlier non-null value counts as a change, so the first load
		// is not flagged and clearing to null resets the flag.
		if (value == null) {
			setChanged(false);
		} else {
			if (this.value != null) {
				setChanged(true);
			}
		}
		this.value = value;
	}

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		if (container == null)
			return false;
		return container.isReadOnly();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the changed
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * @param changed
	 *            the changed to set
	 */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * @return whether the given bit is changed
	 */
	public boolean isChanged(int index) {
		if (this.isReadOnly())
			return false;
		// index must be 0 to 31 or the array access throws.
		if (this.changedBit[index] == 1)
			return true;
		return false;
	}

	/**
	 * @param index
	 *            the bit to mark as changed
	 */
	public void setChanged(int index) {
		// Read-only registers never record bit changes.
		if (this.isReadOnly())
			return;
		this.changedBit[index] = 1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(Register.class.getSimpleName()).append("{")
					.append("address=").append(DataHelper.getAddress(this))
					.append(",").append("changed=").append(this.changed)
					.append(",");
			sb.append("value=").append(this.value);
			sb.append("}");
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Clears the register-level flag and all 32 bit flags.
	 */
	public void clearState() {
		setChanged(false);
		System.arraycopy(new int[changedBit.length], 0, changedBit, 0,
				changedBit.length);
	}

	/**
	 * A bit is read-only unless the group definition marked it editable; with no container every
	 * bit counts as writable.
	 */
	public boolean readOnly(int bitIndex) {
		if (container == null)
			return false;
		return !container.getRegisterGroupDefine().isEditable(bitIndex);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getI2cPort() {
		return i2cPort;
	}

	public void setI2cPort(String i2cPort) {
		this.i2cPort = i2cPort;
	}

	public int getAddressBytes() {
		return addressBytes;
	}

	public void setAddressBytes(int addressBytes) {
		this.addressBytes = addressBytes;
	}

	public int getRegisterBytes() {
		return registerBytes;
	}

	public void setRegisterBytes(int registerBytes) {
		this.registerBytes = registerBytes;
	}

}
