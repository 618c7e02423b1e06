/*
 * Serves as the KTable model that shows each register of the shared RTableModel list as three rows
 * under one header row: a half-byte index title row, a bit index title row and a bit value row.
 * Relative row r therefore belongs to register r / 3. Columns COL_ID to COL_VALUE hold text, and
 * each column from COL_BITS on holds one bit, most significant first. Value column edits and bit
 * double-clicks both end in doSetContentAt, which rewrites the register's hex value and, when
 * Preferences ask for it, writes it through RegisterReadWriteHandler and reads it back.
 */
package org.obvelin.tools.register.ui.rtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellDoubleClickListener;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.ui.rtable.celleditors.HexStringCellEditor;

public class RTableDetails extends KTableDefaultModel implements
		KTableCellDoubleClickListener {
	static Logger logger = LogManager.getLogger(RTableDetails.class);
	static String COL_ID_NAME = Messages.RTableDetails_COL_ID_NAME;
	static String COL_NAME_NAME = Messages.RTableDetails_COL_NAME_NAME;
	static String COL_ADDRESS_NAME = Messages.RTableDetails_COL_ADDRESS_NAME;
	static String COL_VALUE_NAME = Messages.RTableDetails_COL_VALUE_NAME;
	static String COL_BITS_NAME = Messages.RTableDetails_COL_BITS_NAME;

	private static String[] PROPERTIES = { COL_ID_NAME, COL_NAME_NAME,
			COL_ADDRESS_NAME, COL_VALUE_NAME, COL_BITS_NAME };
	private RTableModel rTableModel;
	private KTable table;
	/**
	 * Reads the alignment from rTableModel on each call, so setAlignment takes effect on the next
	 * draw.
	 */
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(
			32) {
		public int getAlignment() {
			return rTableModel.getAlignment();
		}
	};
	private final BitsHeaderRender bitsHeaderRender;
	private final RValueTextRender valueTextRender;

	public RTableDetails(RTableModel rTableModel, KTable table) {
		this.rTableModel = rTableModel;
		this.table = table;
		bitsHeaderRender = new BitsHeaderRender(table, 36);
		valueTextRender = new RValueTextRender(table, this, 40);
		// Registering routes double-clicks on bit value cells to cellDoubleClicked, which toggles
		// the bit.
		table.addCellDoubleClickListener(this);
	}

	/**
	 * Maps a cell to the cell that owns its span. In the header row each column past COL_BITS
	 * points to its left neighbour. On a half-byte title row, a bit column that does not start a
	 * group of four points left, so column 6 goes to 5. In the text columns, the bit title and bit
	 * value rows point to the row above, so each register spans three rows there.
	 */
	public Point doBelongsToCell(int col, int row) {
		int newRow = row;
		int newCol = col;
		if (row == 0 && newCol > RTableModel.COL_BITS)
			newCol -= 1;
		if (isBitsEditor(newRow - getFixedHeaderRowCount(), newCol)) {
			int temp = newCol - RTableModel.COL_BITS;
			if ((row - getFixedHeaderRowCount()) % 3 == 0 && temp % 4 != 0)
				newCol -= 1;
		} else
			// can not span below bit.
			if (newCol < RTableModel.COL_BITS && newRow > getFixedHeaderRowCount()
					&& !isHalfByteTitle(newRow - getFixedHeaderRowCount()))
				newRow -= 1;
		return new Point(newCol, newRow);
	}

	/**
	 * Only bit value rows are editable; the header row and both title rows are fixed, except the
	 * value column on title rows.
	 */
	public boolean isFixedCell(int col, int row) {
		if (row == 0) {
			return true;
		} else if (row >= getFixedHeaderRowCount()
				&& !isHalfByteTitle(row - getFixedHeaderRowCount())
				&& !isBitTitle(row - getFixedHeaderRowCount())) {
			return false;
		}
		// title rows are fixed except in the value column
		if (col == RTableModel.COL_VALUE)
			return false;
		return true;
	}

	public int getFixedHeaderRowCount() {
		return 1;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return 3;
	}

	public int getFixedSelectableColumnCount() {
		return 1;
	}

	public boolean isColumnResizable(int col) {
		if (col == 3 || col == 2 || col == 1 || col == 0)
			return true;
		return false;
	}

	public boolean isRowResizable(int row) {
		return false;
	}

	public int getRowHeightMinimum() {
		return RTableModel.getRowHeightMinimum();
	}

	/**
	 * Text columns read the shared width array from rTableModel and raise any entry below the
	 * minimum in place, so the stored array itself changes.
	 */
	public int getInitialColumnWidth(int column) {
		if (isBitsEditor(0, column))
			return rTableModel.getCellWidth();
		int[] columnWidth = rTableModel.getColumnWidth();
		if (column < columnWidth.length) {
			if (columnWidth[column] < RTableModel
					.getColumnWidthMinimum(column))
				columnWidth[column] = RTableModel
						.getColumnWidthMinimum(column);
			return columnWidth[column];
		}
		return RTableModel.getColumnWidthMinimum(column);
	}

	public int getInitialRowHeight(int row) {
		if (row == 0)
			return rTableModel.getHeaderHeight();
		else if (isBitValue(row - getFixedHeaderRowCount()))
			return rTableModel.getCellHeight();
		else
			return rTableModel.getRowHeight();
	}

	public Object doGetContentAt(int col, int row) {
		if (row == 0) {
			if (col < PROPERTIES.length)
				return PROPERTIES[col];
			return "";
		} else if (isBitsEditor(row, col)) {
			// Half-byte numbers count down in groups of four columns: with 32 bits, columns 4 to 7
			// show 7 and columns 32 to 35 show 0.
			if (isHalfByteTitle(row - getFixedHeaderRowCount()))
				return (rTableModel.getBitcount() / 4 - 1) - ((col - RTableModel.COL_BITS) / 4);
			else if (isBitTitle(row - getFixedHeaderRowCount()))
				return (rTableModel.getBitcount() - 1) - col + RTableModel.COL_BITS;
			else if (isBitValue(row - getFixedHeaderRowCount())) {
				int realRow = getRealRow(row - getFixedHeaderRowCount());
				if (realRow >= rTableModel.getRegisters().size())
					return "";
				Register register = rTableModel.getRegisters().get(realRow);
				String value = register.getValue();
				if (value == null)
					return "";
				// A value that is not hex gives -1 here, shown as an empty cell, so the cell is
				// not an Integer and bit edits on it are skipped.
				String binary = UtilityTools.toBinary(value,
						rTableModel.getBitcount());
				int bit = UtilityTools.getBit(binary, rTableModel.getBitcount()
						- 1 - (col - RTableModel.COL_BITS));
				if (bit == -1)
					return "";
				return bit;
			}
		} else {
			int realRow = getRealRow(row - getFixedHeaderRowCount());
			if (realRow >= rTableModel.getRegisters().size())
				return "";
			Register register = rTableModel.getRegisters().get(realRow);
			if (RTableModel.COL_ID == col) {
				String id = register.getAddress();
				return id == null ? "" : id;
			} else if (RTableModel.COL_NAME == col) {
				// A register inside a group shows the group definition's name; only one without a
				// container shows its own name, or Unknown when that is blank.
				RegisterGroup container = register.getContainer();
				if (container == null) {
					String name = register.getName();
					if (name != null && name.trim().length() > 0)
						return name;
					return "Unknown";
				}
				String name = container.getRegisterGroupDefine().getName();
				return name == null ? "" : name;
			} else if (RTableModel.COL_ADDRESS == col) {
				try {
					String address = DataHelper.getAddress(register);
					return DataHelper.toRegularHexString(address, true);
				} catch (InvalidHexStringException e) {
					return "Unknown";
				}
			} else if (RTableModel.COL_VALUE == col) {
				String value = register.getValue();
				if (value == null)
					return "";
				return value;
			}
		}
		return "";
	}

	/*
	 * Returns a HexString editor for cells in the COL_VALUE column of
	 * writable registers, and no editor otherwise.
	 */
	public KTableCellEditor doGetCellEditor(int col, int row) {
		Register register = getRegister(col, row);
		if (register == null)
			return null;
		if (register.isReadOnly())
			return null;
		if (col == RTableModel.COL_VALUE)
			return new HexStringCellEditor();
		else
			return null;
	}

	/**
	 * Ignores col; rows past the list give null. Integer division truncates toward zero, so the
	 * header row, relative -1, maps to index 0.
	 */
	public Register getRegister(int col, int row) {
		int realRow = getRealRow(row - getFixedHeaderRowCount());
		if (realRow >= rTableModel.getRegisters().size())
			return null;
		return rTableModel.getRegisters().get(realRow);
	}

	public void doSetContentAt(final int col, final int row, Object value) {
		// Read first so a bit edit can be compared with the shown bit and dropped when the cell
		// shows no bit.
		Object doGetContentAt = doGetContentAt(col, row);
		int realRow = getRealRow(row - getFixedHeaderRowCount());
		if (realRow >= rTableModel.getRegisters().size())
			return;
		if (value.equals(""))
			return;
		final Register register = rTableModel.getRegisters().get(realRow);
		if (register.isReadOnly())
			return;
		if (isBitsEditor(row - getFixedHeaderRowCount(), col)) {
			if (!(doGetContentAt instanceof Integer))
				return;

			try {
				// Example with 32 bits: column 4 is bit 31, so setting it to 1 on 0x1 gives hex
				// 80000001, passed through DataHelper.toRegularHexString. An unchanged bit returns
				// without writing.
				int parseInt = Integer.parseInt((String) value);
				if (((Integer) doGetContentAt) == parseInt)
					return;
				String binary = UtilityTools.toBinary(register.getValue(),
						rTableModel.getBitcount());
				String newbinary = UtilityTools.editBinary(binary,
						rTableModel.getBitIndex(col), parseInt);
				long parseLong = Long.parseLong(newbinary, 2);
				register.setValue(DataHelper.toRegularHexString(
						Long.toHexString(parseLong), true));
				// The same number getBitIndex gives; the renderer uses it to draw this bit in red.
				register.setChanged(rTableModel.getBitcount()
						- (col - RTableModel.COL_BITS + 1));
				// With auto write the word goes to the register's address at once; with read after
				// write too, the value read back replaces the edit. A null read is only logged.
				if (Preferences.isAutoWrite()) {
					RegisterReadWriteHandler.INSTANCE.writeWordAt(
							RegisterReadWriteHandler.getAddress(register),
							register.getValue());
					if (Preferences.isReadAfterWrite()) {
						String readWordAt = RegisterReadWriteHandler.INSTANCE
								.readWordAt(RegisterReadWriteHandler
										.getAddress(register));
						if (readWordAt == null)
							logger.error("Read NULL Value at "
									+ RegisterReadWriteHandler
											.getAddress(register));
						else
							register.setValue(DataHelper.toRegularHexString(
									readWordAt, true));
					}

				}
			} catch (Exception e) {
				// Failures, including non-numeric input, are logged and the table is still
				// redrawn.
				logger.error("Exception", e);
			} finally {
				table.redraw();
			}
		} else if (RTableModel.COL_VALUE == col) {
			final String strValue = (String) value;
			// Value column edits run later on the UI thread through asyncExec, so the register
			// changes after this method returns.
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					try {
						register.setValue(DataHelper.toRegularHexString(
								strValue, true));
						if (Preferences.isAutoWrite()) {
							RegisterReadWriteHandler.INSTANCE.writeWordAt(
									RegisterReadWriteHandler.getAddress(register),
									register.getValue());
							if (Preferences.isReadAfterWrite()) {
								String readWordAt = RegisterReadWriteHandler.INSTANCE
										.readWordAt(RegisterReadWriteHandler
												.getAddress(register));
								if (readWordAt == null)
									logger.error("Read NULL Value at "
											+ RegisterReadWriteHandler
													.getAddress(register));
								else
									register.setValue(DataHelper
											.toRegularHexString(readWordAt, true));
							}
						}
					} catch (Exception e) {
						logger.error("Exception", e);
					} finally {
						table.redraw();
					}
				}
			};
			Display.getDefault().asyncExec(runnable);
		}
	}

	/*
	 * Returns the bits header renderer for the bits header cell, the fixed
	 * renderer for fixed cells and the value text renderer otherwise.
	 */
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (row == 0 && col == RTableModel.COL_BITS)
			return bitsHeaderRender;
		if (isFixedCell(col, row))
			return m_fixedRenderer;
		else
			return valueTextRender;
	}

	/**
	 * Two registers give 7 rows.
	 */
	public int doGetRowCount() {
		return getRegisterCount() * 3 + 1;
	}

	/**
	 * Four text columns plus one per bit: 32 bits give 36 columns.
	 */
	public int doGetColumnCount() {
		return rTableModel.getBitcount() + RTableModel.COL_BITS;
	}

	/**
	 * Takes a row relative to the header: relative rows 3 to 5 give register 1.
	 */
	private static int getRealRow(int row) {
		return row / 3;
	}

	private boolean isBitsEditor(int row, int col) {
		if (col >= RTableModel.COL_BITS)
			return true;
		return false;
	}

	/**
	 * Relative rows 0, 3, 6 and so on; isBitTitle and isBitValue shift by one and two to find the
	 * other two rows of each register.
	 */
	private boolean isHalfByteTitle(int row) {
		if (row % 3 == 0)
			return true;
		return false;
	}

	private boolean isBitTitle(int row) {
		return isHalfByteTitle(row - 1);
	}

	private boolean isBitValue(int row) {
		return isHalfByteTitle(row - 2);
	}

	/**
	 * @return the rTableModel
	 */
	public RTableModel getRTableModel() {
		return rTableModel;
	}

	private int getRegisterCount() {
		return rTableModel.getRegisters().size();
	}

	@Override
	public void cellDoubleClicked(int col, int row, int statemask) {
		if (isBitsEditor(row - getFixedHeaderRowCount(), col)
				&& isBitValue(row - getFixedHeaderRowCount())) {
			Object doGetContentAt = doGetContentAt(col, row);
			if (!(doGetContentAt instanceof Integer))
				return;
			int value = (Integer) doGetContentAt;
			if (value == 1)
				value = 0;
			else
				value = 1;
			doSetContentAt(col, row, value+"");
		}

	}

	@Override
	public void fixedCellDoubleClicked(int col, int row, int statemask) {

	}
}
