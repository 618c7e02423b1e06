/*
 * Table model for the bit grid: three rows and one column per register bit, with the most
 * significant bit on the left. Content is computed from the Register in the shared
 * I2CRBitsTableModel on each request. doSetContentAt writes a changed bit back by rebuilding the
 * register value and handing it to I2CTableDetails.commitValue. Renderers and fixed cell sizes are
 * also chosen here.
 */
package org.obvelin.tools.register.ui.table.i2c.bits;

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
import org.obvelin.tools.register.ui.table.i2c.I2CTableDetails;

/**
 * TableModel
 */
public class I2CRBitsTableDetails extends KTableDefaultModel {

	static Logger logger = LogManager.getLogger(I2CRBitsTableDetails.class);

	private I2CRBitsTableModel model;

	/**
	 * Header rows use this renderer; it reads its alignment from the model on each call, so
	 * setAlignment takes effect on the next paint.
	 */
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(32) {
		public int getAlignment() {
			return model.getAlignment();
		}
	};

	I2CTableDetails I2CrTableDetails;

	private final I2CRBitValueTextRender bitValueRender;

	private int HEADER_HEIGHT = 22;
	private int WIDTH_MIN;
	KTable table;

	public I2CRBitsTableDetails(I2CRBitsTableModel bitsTableModel, KTable table) {
		super();
		this.model = bitsTableModel;
		this.table = table;
		// Every column uses this width, which is raised to 30 pixels on linux.
		WIDTH_MIN = 27;
		if ("linux".equals(Platform.getOS()))
			WIDTH_MIN = 30;

		bitValueRender = new I2CRBitValueTextRender(table, bitsTableModel, 40);
	}

	@Override
	public Point doBelongsToCell(int col, int row) {
		int newRow = row;
		int newCol = col;
		// In the group-number row, each column maps to the first column of its group of four, so
		// columns 4 to 7 all report column 4 as their owner and draw as one spanning cell.
		if (row == 0) {
			if (newCol % 4 != 0) {
				newCol = newCol - newCol % 4;
			}
		}
		return super.doBelongsToCell(newCol, newRow);
	}

	public boolean isFixedCell(int col, int row) {
		if (row < 2)
			return true;
		else
			return false;
	}

	public int getFixedHeaderRowCount() {
		return 2;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return 0;
	}

	public int getFixedSelectableColumnCount() {
		return 0;
	}

	public boolean isColumnResizable(int col) {
		return false;
	}

	public boolean isRowResizable(int row) {
		return false;
	}

	/**
	 * 取得单元格内容
	 */
	public Object doGetContentAt(int col, int row) {

		Register register = model.getRegister();
		if (register == null) {
			return "";
		}

		int bitscount = getColumnCount();

		if (row == 0) {
			// For 16 columns, col 5 yields 16/4 - 1 - 5/4 = 2, so groups are numbered 3 down to 0
			// from the left.
			return (bitscount / 4) - 1 - (col / 4);
		} else if (row == 1) {
			// This row returns a String while row 0 returns an Integer; col 0 of 16 columns gives
			// "15".
			return bitscount - col - 1 + "";
		} else if (row == 2) {
			String value = register.getValue();
			if (value == null)
				return "";
			register.getBit(col, value);
			// The value is expanded to bitscount binary digits, and the digit for bit bitscount -
			// 1 - col is picked; a -1 from getBit is shown as an empty cell.
			String binary = UtilityTools.toBinary(value, bitscount);
			int bit = UtilityTools.getBit(binary, bitscount - 1 - col);

			if (bit == -1) {
				return "";
			}

			return bit;
		}

		return "";
	}

	/**
	 * 取得单元格的编辑器
	 * 
	 * @return 单元格编辑器，如果为NULL则单元格不可编辑
	 */
	public KTableCellEditor doGetCellEditor(int col, int row) {
		// With no cell editor, bit values change only through doSetContentAt, which the editor
		// control calls on a double-click.
		return null;
	}

	public boolean isBitEditEnabled() {
		return true;
	}

	/**
	 * 设定单元格内容。
	 * 
	 */
	public void doSetContentAt(int col, int row, Object value) {

		// An unchanged value returns early, so no commit or redraw happens. The cast expects a
		// value cell with a register present, where the content is an Integer.
		Object doGetContentAt = doGetContentAt(col, row);
		int parseInt = Integer.parseInt((String) value);
		if ((Integer) doGetContentAt == parseInt) {
			return;
		}

		if (!isBitEditEnabled())
			return;

		try {
			Register register = model.getRegister();
			String valueString = register.getValue();
			long oldValue = DataHelper.toLong(valueString);
			String binary = UtilityTools.toBinary(oldValue, 32);

			// The bit position comes from model.getBitIndex: col 2 of 16 columns edits bit 13 of
			// the 32-digit binary string, which is then parsed back to a number.
			String newbinary = UtilityTools.editBinary(binary, model.getBitIndex(col), parseInt);
			long parseLong = Long.parseLong(newbinary, 2);

			// Without an I2CTableDetails set, the edit is dropped. Otherwise the bit is marked
			// changed, which gives it red text in the renderer, before a hex string sized to the
			// column count is committed.
			if (I2CrTableDetails != null) {
				register.setChanged(this.getColumnCount() - (col + 1));
				I2CrTableDetails.commitValue(register,
						DataHelper.toRegularHexString(Integer.toHexString((int) parseLong), this.getColumnCount(), true));
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
		} finally {
			// The redraw runs on every path past the early returns, including parse or hex
			// failures, which are only printed.
			table.redraw();
		}
	}

	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isFixedCell(col, row)) {
			return m_fixedRenderer;
		} else {
			return bitValueRender;
		}
	}

	/**
	 * 一共有三行，分别是: 1、每四位一组的组序号，从高到低。 2、位序号，从高到低。 3、单元格内容；
	 */
	public int doGetRowCount() {
		return 3;
	}

	/**
	 * 列数根据总位宽决定。
	 */
	public int doGetColumnCount() {
		return model.getCellCount();
	}

	public int getInitialColumnWidth(int column) {
		return WIDTH_MIN;
	}

	public int getInitialRowHeight(int row) {
		if (row == 0)
			return HEADER_HEIGHT;
		else
			return getRowHeightMinimum();
	}

	public int getRowHeightMinimum() {
		return I2CRBitsTableModel.getRowHeightMinimum();
	}

	public int getTotalWidth() {
		// One extra column of width is added: 16 columns at 27 pixels gives 459.
		return WIDTH_MIN * (doGetColumnCount() + 1);
	}

	public void setI2CrTableDetails(I2CTableDetails i2cRTableDetails) {
		I2CrTableDetails = i2cRTableDetails;
	}
}
