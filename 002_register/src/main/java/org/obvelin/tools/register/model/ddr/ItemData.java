/*
 * Wraps the CellData of one row and renders that row's bytes as text.
 */
package org.obvelin.tools.register.model.ddr;

public class ItemData {

	private CellData[] cellDatas = new CellData[0];

	public ItemData(CellData[] cellDatas) {
		setCellDatas(cellDatas);
	}

	public CellData[] getCellDatas() {
		return cellDatas;
	}

	public void setCellDatas(CellData[] cellDatas) {
		this.cellDatas = cellDatas;	}

	/**
	 * Visits cells in array order and bytes in each cell's order, casting each byte straight to a
	 * char, so negative bytes such as -128 become chars U+FF80 to U+FFFF.
	 */
	public String getAssic() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cellDatas.length; i++) {
			CellData c = cellDatas[i];
			byte[] data = c.getData();
			for (byte b : data) {
				sb.append((char) b);
			}
		}

		return sb.toString();
	}

	
}
