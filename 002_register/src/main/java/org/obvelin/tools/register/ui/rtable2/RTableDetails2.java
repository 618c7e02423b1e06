/*
 * Presents RTableModel2's visible registers as a KTable grid. Row 0 is a header of column numbers,
 * and each line of registers takes an odd row for name and address with the even row below it for
 * the hex value. Value cells of writable registers get a hex editor. Committed text is normalized,
 * stored in the register and, depending on preferences, written to and read back from the device
 * on the UI thread, after which both tables redraw. As a control listener it recomputes the column
 * count from the table width, which also changes the row count and which register each cell maps
 * to.
 */
package org.obvelin.tools.register.ui.rtable2;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.rtable.celleditors.HexStringCellEditor;
import org.obvelin.tools.register.ui.rtable2.bitscontrol.BitsTable;

public class RTableDetails2 extends KTableDefaultModel implements
		ControlListener {
	static Logger logger = LogManager.getLogger(RTableDetails2.class);
	private RTableModel2 rTableModel;
	private KTable table;
	private KTable bitsTable;

	/**
	 * The header renderer takes its alignment from the shared model, so setAlignment there changes
	 * how names and addresses are drawn.
	 */
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(
			32) {
		/**
		 * for normal cell text alignment
		 */
		public int getAlignment() {
			return rTableModel.getAlignment();
		}
	};

	private final RValueTextRender2 valueTextRender;

	public RTableDetails2(RTableModel2 rTableModel, KTable table,
			BitsTable bitsTable) {
		this.rTableModel = rTableModel;
		this.table = table;
		valueTextRender = new RValueTextRender2(table, this, 40);
		this.bitsTable = bitsTable;
	}

	@Override
	public boolean isFixedCell(int col, int row) {
		Register register = getRegister(col, row);
		if (register == null)
			return true;
		if (isRegisterValueRow(row) && row != 0) {
			return false;
		}
		return true;
	}

	@Override
	public int getFixedHeaderRowCount() {
		return 1;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	@Override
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
	 * RowHeight Minimum
	 * 
	 * @return 0
	 */
	@Override
	public int getRowHeightMinimum() {
		return 0;
	}

	/**
	 * ColumnWidth of column="column" is rTableModel.getColumnWidthMinimum()
	 * 
	 * @return ColumnWidth
	 */
	public int getInitialColumnWidth(int column) {
		return rTableModel.getColumnWidthMinimum();
	}

	/**
	 * Every row, name row or value row, is 40 pixels high.
	 * 
	 * @return RowHeight
	 */
	public int getInitialRowHeight(int row) {
		if (isRegisterValueRow(row)) {
			return 40;
		} else {
			return 40;
		}
	}

	/**
	 * Row 0 shows the column number (col + 1). Odd rows show the register
	 * name and address, the even rows below them the register value.
	 * 
	 * @return cell Value
	 */
	public Object doGetContentAt(int col, int row) {
		/** fix headerRow return Number for title */
		if (row == 0)
			return col + 1;
		// Name rows and value rows share one lookup, so rows 1 and 2 of a column show the same
		// register.
		Register register = rTableModel.getVisibleRegister(col, row);

		if (register != null) {
			if (!isRegisterValueRow(row)) {
				String address = "";
				String name = "";
				try {
					// If the address is not valid hex, the trace is printed and the cell shows the
					// name over an empty address.
					address = DataHelper.getAddress(register);
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
				}
				// A register inside a group is labelled with the group's name, not its own.
				RegisterGroup container = register.getContainer();
				if (container != null) {
					name = container.getRegisterGroupDefine().getName();
				} else {
					name = register.getName();
				}
				if (name == null)
					return address;
				// Names of 10 or more characters keep their first 8 plus "...", so "CONTROL_REG1"
				// becomes "CONTROL_...".
				if (name.length() >= 10) {
					name = name.substring(0, 8) + "...";
				}
				return name + "\n" + address;
			} else {
				String value = register.getValue();
				if (value != null) {
					return value;
				} else {
					return "";
				}
			}
		} else {
			return "";
		}
	}

	/**
	 * set Cell Editor only for text
	 * 
	 * @return null or editor
	 */
	public KTableCellEditor doGetCellEditor(int col, int row) {
		// A new editor is created on each call, and only for value cells of registers that are not
		// read-only.
		Register register = getRegister(col, row);
		if (register != null && isRegisterValueRow(row) && !register.isReadOnly()) {
			return new HexStringCellEditor();
		}
		return null;
	}

	/**
	 * Even rows hold register values.
	 */
	private boolean isRegisterValueRow(int row) {
		// Row 0 also counts as even here, so callers that must exclude the header check row 0
		// themselves.
		if (row % 2 == 0) {
			return true;
		}
		return false;
	}

	public Register getRegister(int col, int row) {
		return rTableModel.getVisibleRegister(col, row);
	}

	/**
	 * Commit value.
	 * 
	 * @param register
	 *            the register
	 * @param strValue
	 *            the str value
	 */
	public void commitValue(final Register register, final String strValue) {
		// When the normalized input equals the stored value, nothing is written. A null stored
		// value always goes on to the commit.
		String value = register.getValue();

		try {
			if (value != null
					&& DataHelper.toRegularHexString(strValue, true).equals(
							value)) {
				return;
			}
		} catch (InvalidHexStringException e1) {
			// invalid input is reported by the asynchronous commit below
		}
		// The commit runs later on the UI thread, so the register still holds its old value when
		// this method returns.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					register.setValue(DataHelper
							.toRegularHexString(strValue, true));
					// The device write happens only with auto-write on and no schedule running;
					// otherwise only the model value changes.
					if (Preferences.isAutoWrite()
							&& !ScheduleManager.INSTANCE.isRunning()) {
						RegisterReadWriteHandler.INSTANCE.writeWordAt(
								RegisterReadWriteHandler.getAddress(register),
								register.getValue());
						// Read-after-write replaces the typed value with what the device returns.
						// A null read is logged and the typed value is kept.
						if (Preferences.isReadAfterWrite()) {
							String readWordAt = RegisterReadWriteHandler.INSTANCE
									.readWordAt(RegisterReadWriteHandler
											.getAddress(register));
							if (readWordAt == null) {
								logger.error("Read NULL Value at "
										+ RegisterReadWriteHandler
												.getAddress(register));
							} else {
								register.setValue(DataHelper
										.toRegularHexString(readWordAt, true));
							}
						}
					}
				} catch (RemoteNoResponseException e) {
					// A device that does not answer gets a warning dialog. Any other failure,
					// including bad hex input, is only logged.
					MessageDialog.openWarning(Display.getDefault()
							.getActiveShell(), Messages.Warning, e.getMessage());
				} catch (Throwable e) {
					logger.error("Exception", e);
				} finally {
					// Both tables redraw even after a failure, so colours and bits match whatever
					// value the register now holds.
					bitsTable.redraw();
					table.redraw();
				}
			}
		});
	}

	/**
	 * Set Content At
	 */
	public void doSetContentAt(int col, int row, Object value) {
		// Empty cells and name rows ignore edits. Only value rows reach commitValue.
		Register register = getRegister(col, row);
		if (register == null) {
			return;
		}
		if (!isRegisterValueRow(row)) {
			return;
		}
		commitValue(register, (String) value);
	}

	/**
	 * Fixed cells use m_fixedRenderer, all other cells valueTextRender.
	 */
	public KTableCellRenderer doGetCellRenderer(int col, int row) {

		// Editable value cells get the value renderer, which colours read-only and changed
		// registers.
		if (isFixedCell(col, row))
			return m_fixedRenderer;
		else
			return valueTextRender;
	}

	/**
	 * One header row plus a name row and a value row for every line of
	 * registers.
	 * 
	 * @return the number of Rows
	 */
	public int doGetRowCount() {
		int registerCount = getRegisterCount();
		int columnCount = rTableModel.getColumnCount();
		// The register lines come from a ceiling division. For example, 13 registers in 6 columns
		// gives (13 + 5) / 6 = 3 lines, so 2 * 3 + 1 = 7 rows. No registers leaves only the header
		// row.
		return 2 * ((registerCount + columnCount - 1) / columnCount) + 1;
	}

	/**
	 * 
	 * @return the number of Columns
	 */
	public int doGetColumnCount() {
		return rTableModel.getColumnCount();
	}

	public RTableModel2 getRTableModel() {
		return rTableModel;
	}

	/**
	 * Count of the visible registers.
	 * 
	 * @return Register's Count
	 */
	private int getRegisterCount() {
		return rTableModel.getVisibleRegisters().size();
	}

	@Override
	public void controlMoved(ControlEvent e) {

	}

	@Override
	public void controlResized(ControlEvent e) {
		// For example, a width of 500 with a minimum column width of 60 gives 8 columns. A
		// narrower table is clamped to 6 by setColumnCount.
		Rectangle clientArea = table.getClientArea();
		int totalwidth = clientArea.width;
		int columnWidth = rTableModel.getColumnWidthMinimum();
		rTableModel.setColumnCount(totalwidth / columnWidth);
		table.redraw();
	}
}
