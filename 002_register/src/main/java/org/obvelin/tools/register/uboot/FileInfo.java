package org.obvelin.tools.register.uboot;

/**
 * One piece of data sent to U-Boot: the target address, the declared length and the data, one
 * byte value (0 to 255) per int.
 */
public class FileInfo {

	private int address;

	private int length;

	private int[] data;

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int[] getData() {
		return data;
	}

	public void setData(int[] data) {
		this.data = data;
	}

}
