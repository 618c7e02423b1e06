/*
 * Keeps the flat list of registers shown in the I2C grid and lays it out row-major over a column
 * count. It turns KTable cell coordinates into list indices for I2CTableDetails, and also holds
 * the header height and header alignment.
 */
package org.obvelin.tools.register.ui.table.i2c;

import java.util.ArrayList;
import java.util.List;

import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.views.IDEHelper;

/**
 * Holds the registers shown in the I2C table and its layout settings.
 */
public class I2CTableModel {

	private int alignment;
	private int ROW_HEIGHT;
	
	private List<Register> registers;
	private int columnCount;

	public I2CTableModel() {
		alignment = 55;
		ROW_HEIGHT= 30 ;
		registers = new ArrayList<Register>();
		columnCount = 8; // init value
	}

	public int getHeaderHeight() {
		return ROW_HEIGHT;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getColumnWidthMinimum() {
		return IDEHelper.getGeneralMinWidth();
	}
	
	public Register getRegister(int col, int row) {
		// Each register row spans two table rows, so rows 1 and 2 map to register row 0. Java
		// truncates (0-1)/2 to 0, so header row 0 maps there too. E.g. with 8 columns, row 3
		// column 2 gives offset 1*8+2 = 10.
		int realRow = (row - 1) / 2;
		int offset = realRow * columnCount + col; // stored as row
		// Cells past the end of the list, such as the tail of the last row, yield null.
		if (offset < registers.size()) {
			return registers.get(offset);
		}
		return null;
	}

	public List<Register> getRegisters() {
		return registers;
	}
	
	public void setRegisters(List<Register> registers) {
		// The given list is kept by reference, not copied.
		this.registers = registers;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	public void setColumnCount(int column) {
		// Values below 6, including 0 or negatives from a very narrow client area, are raised to
		// 6.
		if (column < 6) { // minimum 6 columns
			column = 6;
		}
		this.columnCount = column;
	}	
}
