package org.obvelin.tools.register.model.ddr;

/**
 * One cell of a memory view: its address and its bytes.
 */
public class CellData {

	private long address;

	private byte[] data;

	public CellData(long address, byte[] data) {
		this.address = address;
		this.data = data;
	}

	public long getAddress() {
		return address;
	}

	/**
	 * @return the cell's own array, so changes to it change the cell
	 */
	public byte[] getData() {
		return data;
	}

}
