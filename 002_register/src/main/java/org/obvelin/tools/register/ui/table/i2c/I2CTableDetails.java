/*
 * Serves an I2C register grid to a KTable. Row 0 numbers the columns. Below it each register takes
 * a pair of rows: its name and address on the odd row, and its editable hex value on the even row
 * beneath. Register lookup and the column count come from I2CTableModel, so the row count and the
 * cell-to-register mapping change whenever controlResized changes the column count. Edits enter
 * through doSetContentAt and go to commitValue, which applies them on the SWT UI thread, may write
 * them to and read them back from the device, and then redraws both this table and the bits table.
 */
package org.obvelin.tools.register.ui.table.i2c;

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
import org.obvelin.tools.register.comm.Channels;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.rtable.celleditors.I2CHexStringCellEditor;
import org.obvelin.tools.register.ui.table.i2c.bits.I2CBitsTable;

/**
 * Implementation of {@link KTableDefaultModel} is data model for a data ktable.
 */
public class I2CTableDetails extends KTableDefaultModel implements ControlListener {
	static Logger logger = LogManager.getLogger(I2CTableDetails.class);

	private I2CTableModel i2cRTableModel;
	private KTable table;
	private KTable bitsTable;
	/**
	 * Header and name cells use this renderer. Its alignment is read from the model on every call,
	 * so a setAlignment on the model takes effect at the next redraw.
	 */
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(32) {
		public int getAlignment() {
			return i2cRTableModel.getAlignment();
		}
	};
	private final I2CValueTextRender valueTextRender;

	public I2CTableDetails(I2CTableModel rTableModel, KTable table, I2CBitsTable bitsTable) {
		this.i2cRTableModel = rTableModel;
		this.table = table;
		valueTextRender = new I2CValueTextRender(table, this, 40);
		this.bitsTable = bitsTable; 
	}

	/**
	 * Name/address rows and cells with no register are fixed. Among even rows only row 0 is fixed,
	 * so value rows of existing registers are the only non-fixed cells, and they alone get
	 * valueTextRender.
	 */
	public boolean isFixedCell(int col, int row) {
		Register register = getRegister(col, row);
		if (register == null) {
			return true;
		}
		if (isRegisterValueRow(row)) {
			// register value row
			return row == 0;
		}
		// register name and address row
		return true;
	}

	public int getFixedHeaderRowCount() {
		return 1;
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

	public int getRowHeightMinimum() {
		return 0;
	}

	public int getInitialColumnWidth(int column) {
		return i2cRTableModel.getColumnWidthMinimum();
	}

	public int getInitialRowHeight(int row) {
		// Every row starts 40 pixels high; the value-row branch gives the same height as the
		// others.
		if (isRegisterValueRow(row)) {
			// register value row
			return 40;
		}
		return 40;
	}

	public Object doGetContentAt(int col, int row) {
		// Row 0 shows 1-based column numbers, e.g. column 0 shows 1.
		if (row == 0) {
			return col + 1;
		}
		
		Register register = i2cRTableModel.getRegister(col, row);
		if (register != null) {
			// A value row whose value is null falls through to the empty string, so this method
			// never returns null, and the renderer's content.toString() calls get a value.
			if (isRegisterValueRow(row)) {
				// register value row
				String value = register.getValue();
					if (value != null) {
					return value;
				}
			} else {
				// register name and address row
				String address = ""; //$NON-NLS-1$
				String name = ""; //$NON-NLS-1$
				// If the address cannot be converted, the stack trace is printed and the cell
				// shows only the name, or nothing at all.
				try {
					address = DataHelper.toRegularHexString(DataHelper.getAddress(register), true);
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
				}
				RegisterGroup container = register.getContainer();
				// A register inside a group is labelled with the group definition's name rather
				// than its own.
				if (container != null) {
					name = container.getRegisterGroupDefine().getName();
				} else {
					name = register.getName();
				}
				if (name != null && name.length() != 0) {
					// Names of 10 or more characters are cut to 8 plus an ellipsis, e.g.
					// "ABCDEFGHIJ" becomes "ABCDEFGH...".
					if (name.length() >= 10)
						name = name.substring(0, 8) + "..."; //$NON-NLS-1$
					return name + "\n" + address;//$NON-NLS-N$  //$NON-NLS-1$
				} else {
					return address;
				}
			}
		}

		return ""; //$NON-NLS-1$
	}
	
	@Override
	public KTableCellEditor doGetCellEditor(int col, int row) {
		Register register = getRegister(col, row);
		// Only value rows of writable registers get an editor, and the editor is sized to the
		// register's byte count.
		if (register == null || !isRegisterValueRow(row) || register.isReadOnly()) {
			return null;
		}
		return new I2CHexStringCellEditor(register.getRegisterBytes());
	}
	
	private boolean isRegisterValueRow(int row) {
		if (row % 2 == 0) {
			return true;
		}
		return false;
	}
	
	public Register getRegister(int col, int row) {
		return i2cRTableModel.getRegister(col, row);
	}

	public void commitValue(final Register register, String strValue) {
		try {
			// Normalises the input to a hex string of registerBytes*8 bits. Unparsable input
			// throws InvalidHexStringException, which the empty catch at the end swallows, so the
			// edit is dropped without a message.
			final String hexString = DataHelper.toRegularHexString(strValue, register.getRegisterBytes() * 8, true);
			String value =register.getValue();
			// A value equal to the current one, ignoring case, triggers no write and no redraw.
			if (value != null && hexString.equalsIgnoreCase(value)) {
				return;
			}
			// On a U-Boot channel the edit is refused with a warning and the register is left
			// untouched.
			if (Channels.INSTANCE.isuBoot()) {
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
						Messages.Warning,
						Messages.UBoot_NoI2C);
				return;
			}
			
			// The rest runs later on the UI thread. The register value is set locally even when
			// auto-write is off or a schedule is running; in those cases only the device write is
			// skipped.
			Display.getDefault().asyncExec(new Runnable() {
				
				public void run() {
					try {
						register.setValue(hexString);
						if (Preferences.isAutoWrite()) {
							if (!ScheduleManager.INSTANCE.isRunning()) {
								RegisterReadWriteHandler.INSTANCE.writeI2C(register);
								// With read-after-write, the device's reply replaces the value
								// just set and is normalised the same way. A null reply is only
								// logged, and the written value stays.
								if (Preferences.isReadAfterWrite()) {
									String readWordAt = RegisterReadWriteHandler.INSTANCE.readI2C(register);
									if (readWordAt == null) {
										logger.error("Read NULL Value at " + RegisterReadWriteHandler.getAddress(register));//$NON-NLS-1$
									} else {
										register.setValue(DataHelper.toRegularHexString(readWordAt, register.getRegisterBytes() * 8, true));
									}
								}
							}
						}
					} catch (RemoteNoResponseException e) {
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, e.getMessage());
					}catch (Throwable e) {
						logger.error("Exception", e); //$NON-NLS-1$
					}finally{
						bitsTable.redraw();
						table.redraw();
					}
				}
			});
			
		} catch (InvalidHexStringException e) {
		}
	}
	
	@Override  
    public void doSetContentAt(int col, int row, Object value) {  
        Register register = getRegister(col, row);  
        if (register == null) {  
            return;  
        }  
        // Name/address rows are not editable, so writes aimed at them are ignored. The incoming
        // value is cast to String here.
        if (!isRegisterValueRow(row)) {  
            return;  
        }  
        commitValue(register, (String) value);  
    }

	@Override
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isFixedCell(col, row)) {
			return m_fixedRenderer;
		}
		return valueTextRender;
	}

	public int doGetRowCount() {
		int registerCount = getRegisterCount();
		int columnCount = i2cRTableModel.getColumnCount();
		// One header row plus two rows per register row, rounding up. For example, 20 registers in
		// 8 columns give 2*3+1 = 7 rows.
		return 2 * ((registerCount + columnCount -1)/ columnCount) + 1;
	}
	
	public int doGetColumnCount() {
		return i2cRTableModel.getColumnCount();
	}
	
	public I2CTableModel getRTableModel() {
		return i2cRTableModel;
	}

	private int getRegisterCount() {
		return i2cRTableModel.getRegisters().size();
	}

	public void controlMoved(ControlEvent e) {
	}

	
	public void controlResized(ControlEvent e) {
		Rectangle clientArea = table.getClientArea();
		int totalwidth = clientArea.width;
		int columnWidth = i2cRTableModel.getColumnWidthMinimum(); 
		// Fits as many minimum-width columns as the client area holds, e.g. 900 pixels at width
		// 100 gives 9. The model raises anything below 6 to 6.
		i2cRTableModel.setColumnCount(totalwidth/columnWidth);
		table.redraw();
	}
}
