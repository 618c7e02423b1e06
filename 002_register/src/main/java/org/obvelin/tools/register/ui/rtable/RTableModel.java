/*
 * Holds the sizes that RTableDetails and its renderers read when laying out cells, the column
 * index constants and the register list the table shows; bitcount defaults to 32. As a control
 * listener it splits the width left after the bit columns evenly among the four text columns on
 * every resize.
 */
package org.obvelin.tools.register.ui.rtable;

import de.kupzog.ktable.KTable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.obvelin.tools.register.model.Register;

public class RTableModel implements ControlListener {
	private int alignment = 55;
	private int cellWidth = 22;
	private int cellHeight = 20;
	private int bitcount = 32;
	private int rowHeight = 20;
	private int headerHeight = 30;
	public final static int COL_ID = 0;
	public final static int COL_NAME = 1;
	public final static int COL_ADDRESS = 2;
	public final static int COL_VALUE = 3;
	public final static int COL_BITS = 4;

	private int[] columnWidth = new int[4];
	private final static int ROW_HEIGHT_MINIMUM = 20;
	private final static int COLUMN_WIDTH_MINIMUM = 45;

	/**
	 * On Linux the bit cells are made larger: 25 wide and 22 high.
	 */
	public RTableModel() {
		if ("linux".equals(Platform.getOS())) {
			cellHeight = 22;
			cellWidth = 25;
		}
	}

	public int[] getColumnWidth() {
		return columnWidth;
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getBitcount() {
		return bitcount;
	}

	public void setBitcount(int bitcount) {
		this.bitcount = bitcount;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Columns count bits down from the most significant: with 32 bits, column 4 is bit 31 and
	 * column 35 is bit 0.
	 */
	public int getBitIndex(int col) {
		return getBitcount() - (col - COL_BITS) - 1;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	/**
	 * @return the cellHeight
	 */
	public int getCellHeight() {
		return cellHeight;
	}

	/**
	 * @param cellHeight
	 *            the cellHeight to set
	 */
	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	public static int getRowHeightMinimum() {
		return ROW_HEIGHT_MINIMUM;
	}

	/**
	 * Every column, the ID column included, gets the same minimum of 45.
	 */
	public static int getColumnWidthMinimum(int column) {
		if (column == RTableModel.COL_ID)
			return COLUMN_WIDTH_MINIMUM;
		else
			return COLUMN_WIDTH_MINIMUM;
	}

	@Override
	public void controlMoved(ControlEvent event) {
	}

	@Override
	public void controlResized(ControlEvent event) {
		KTable control = (KTable) event.getSource();
		int[] columnWidth = getColumnWidth();
		Rectangle clientArea = control.getClientArea();
		// Example: a client area 1000 wide with 32 cells of 22 leaves 296, so each text column
		// becomes 74. A narrow area can give negative widths; getInitialColumnWidth raises stored
		// values below the minimum when it reads them.
		int width = clientArea.width - getCellWidth() * getBitcount();
		int w = width / columnWidth.length;
		for (int i = 0; i < columnWidth.length; i++) {
			columnWidth[i] = w;
		}
		control.redraw();
	}

	/**
	 * Static, so every RTableModel instance shares and edits the same register list.
	 */
	static List<Register> registers = new ArrayList<Register>();

	/**
	 * @return the registers
	 */
	public List<Register> getRegisters() {
		return registers;

	}
}
