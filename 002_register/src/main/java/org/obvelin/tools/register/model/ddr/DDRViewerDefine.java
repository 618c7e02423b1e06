/*
 * Holds the settings for viewing a block of memory: start address, column size, data size, the
 * value format and how many bytes to show. Every field is a plain get/set pair except length,
 * whose setter replaces any value that is not a positive multiple of four with 256.
 */
package org.obvelin.tools.register.model.ddr;

public class DDRViewerDefine {

	/**
	 * Stays -1 until a caller sets an address.
	 */
	private long startAddress = -1;

	private int columSize = 4;

	private int dataSize = 4;

	private Format format = new HexFormat("Hex");

	private static final int DEFAULT_LENGTH = 256;

	private int length = DEFAULT_LENGTH;

	public long getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(long startAddress) {
		this.startAddress = startAddress;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public int getColumSize() {
		return columSize;
	}

	public void setColumSize(int columSize) {
		this.columSize = columSize;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Example: 10 becomes 256 because 10 % 4 is 2, and 0 or -8 pass the first check but fail the
	 * second, so they become 256 too.
	 */
	public void setLength(int length) {
		if (length % 4 != 0) {
			length = DEFAULT_LENGTH;
		}
		if (length < 4) {
			length = DEFAULT_LENGTH;
		}
		this.length = length;
	}

}
