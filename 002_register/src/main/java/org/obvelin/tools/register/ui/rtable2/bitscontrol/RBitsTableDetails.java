/*
 * A KTable model for a three-row, 32-column view of one register. Row 0 holds nibble numbers, row
 * 1 holds bit numbers, and row 2 holds each bit's value, all computed on demand from the register
 * in the shared RBitsTableModel. Columns start from the most significant bit on the left, so
 * column c shows bit 31-c. A write rebuilds the binary form, changes one bit, marks it changed,
 * commits the hex result through RTableDetails2 and then redraws. The two header rows use a fixed
 * renderer and the value row uses R2BitValueTextRender.
 */
package org.obvelin.tools.register.ui.rtable2.bitscontrol;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.rtable.UtilityTools;
import org.obvelin.tools.register.ui.rtable2.RTableDetails2;

public class RBitsTableDetails extends KTableDefaultModel {

	static Logger logger = LogManager.getLogger(RBitsTableDetails.class);

	private RBitsTableModel model;

	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(32) {
		public int getAlignment() {
			return model.getAlignment();
		}
	};

	RTableDetails2 rTableDetails2;

	private final R2BitValueTextRender bitValueRender;

	private int HEADER_HEIGHT = 22;
	private int WIDTH_MIN;

	KTable table;

	public RBitsTableDetails(RBitsTableModel bitsTableModel, KTable table) {
		super();
		this.model = bitsTableModel;
		this.table = table;
		this.WIDTH_MIN = 27;
		if ("linux".equals(Platform.getOS())) {
			this.WIDTH_MIN = 30;
		}
		this.bitValueRender = new R2BitValueTextRender(table, bitsTableModel,
				40);
	}

	@Override
	public Point doBelongsToCell(int col, int row) {

		// header cells of row 0 are grouped in fours, each belonging to its group's first column
		int offset = 0;
		// E.g. col 6 in row 0 maps to col 4, so columns 4 to 7 share one nibble header; cells in
		// other rows map to themselves.
		if (row == 0 && col % 4 != 0) {
			offset = col - col % 4;
		} else {
			offset = col;
		}
		return super.doBelongsToCell(offset, row);
	}

	public boolean isFixedCell(int col, int row) {
		if (row < 2) {
			return true;
		}
		return false;
	}

	public int getFixedHeaderRowCount() {
		return 2;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	@Override
	public int getFixedHeaderColumnCount() {
		return 0;
	}

	@Override
	public int getFixedSelectableColumnCount() {
		return 0;
	}

	public boolean isColumnResizable(int col) {
		return false;
	}

	public boolean isRowResizable(int row) {
		return false;
	}

	public Object doGetContentAt(int col, int row) {

		Register register = model.getRegister();
		if (register == null) {
			return "";
		}
		int bitscount = 32;

		// E.g. col 5: row 0 gives 8-1-1 = 6 as an Integer, and row 1 gives "26" as a String.
		if (row == 0) {
			return bitscount / 4 - 1 - col / 4;
		} else if (row == 1) {
			return (bitscount - col - 1) + "";

		} else if (row == 2) {
			String value = register.getValue();
			if (value == null) {
				return "";
			}

			register.getBit(col, value);
			String binary = UtilityTools.toBinary(value, 32);
			// The bit is read at position 31-col of the 32-wide binary form, and a -1 result is
			// shown as an empty cell.
			int bit = UtilityTools.getBit(binary, 31 - col);
			if (bit == -1) {
				return "";
			}
			return bit;

		}

		return "";
	}

	public KTableCellEditor doGetCellEditor(int col, int row) {
		return null;
	}

	public boolean isBitEditEnabled() {
		return true;
	}

	public void doSetContentAt(int col, int row, Object value) {
		// The method expects value to be a String holding an integer and the current content to be
		// an Integer, as row 2 gives when the register has a value; an equal bit returns early and
		// commits nothing.
		Object doGetContentAt = doGetContentAt(col, row);
		int parseInt = Integer.parseInt((String) value);
		if ((Integer) doGetContentAt == parseInt) {
			return;
		}
		// bit register is not writable ,so not allowed edit.
		if (!isBitEditEnabled()) {
			return;
		}

		try {
			Register register = model.getRegister();

			String valueString = register.getValue();
			long oldValue = DataHelper.toLong(valueString);

			String binary = UtilityTools.toBinary(oldValue, 32);

			// getBitIndex(col) is 31-col, the same mirroring used when reading.
			int bitIndex = model.getBitIndex(col);
			// bit offset in binary string.
			String newbinary = UtilityTools.editBinary(binary, bitIndex,
					parseInt);

			// The binary is parsed as a long because a value with bit 31 set is too large for an
			// int; the int cast then gives the two's-complement hex, e.g. bit 31 alone becomes
			// 80000000.
			long parseLong = Long.parseLong(newbinary, 2);

			// OK, Set the value to Register.
			if (rTableDetails2 != null) {
				// Marks bit 31-col as changed, which R2BitValueTextRender colours red, before the
				// new value is committed.
				register.setChanged(32 - (col + 1));
				rTableDetails2.commitValue(register,
						DataHelper.toRegularHexString(
								Integer.toHexString((int) parseLong), true));
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
		} finally {
			// The redraw runs whether or not a commit took place, including after a caught parse
			// error.
			table.redraw();
		}

	}

	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isFixedCell(col, row)) {
			return m_fixedRenderer;
		}
		return bitValueRender;
	}

	public int doGetRowCount() {
		return 3;
	}

	public int doGetColumnCount() {
		return model.getCellCount();
	}

	@Override
	public int getInitialColumnWidth(int columnIndex) {
		return WIDTH_MIN;
	}

	@Override
	public int getInitialRowHeight(int rowIndex) {
		// Row 0 is 22 pixels high and the other two rows are 20.
		if (rowIndex == 0)
			return HEADER_HEIGHT;
		else
			return getRowHeightMinimum();
	}

	@Override
	public int getRowHeightMinimum() {
		return RBitsTableModel.getRowHeightMinimum();
	}

	public int getTotalWidth() {

		// One extra column width is added, e.g. 27 * 33 = 891 when not on Linux.
		return WIDTH_MIN * (this.doGetColumnCount() + 1);
	}

	public void setRTableDetails2(RTableDetails2 rTableDetails) {
		this.rTableDetails2 = rTableDetails;
	}

}
