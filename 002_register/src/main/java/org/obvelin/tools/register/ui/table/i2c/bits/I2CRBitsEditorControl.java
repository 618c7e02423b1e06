/*
 * Composite that hosts the bit grid and wires its three parts together. An I2CBitsTable shows the
 * cells, and an I2CRBitsTableDetails supplies content, layout and writes. An I2CRBitsTableModel
 * holds the current Register and redraws the table on resize. Callers set the register with
 * setData or clear it with clear. They must call setI2CrTableDetails before bit edits are
 * committed back to the register.
 */
package org.obvelin.tools.register.ui.table.i2c.bits;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellDoubleClickListener;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.table.i2c.I2CTableDetails;

/**
 * BitsEditor composite全部位的Switch..
 */

public class I2CRBitsEditorControl extends Composite {
	private I2CBitsTable i2cBitsTable;
	private I2CRBitsTableModel i2cBitsTableModel;
	private I2CRBitsTableDetails i2cBitsTableDetails;

	public I2CRBitsEditorControl(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout());
		createContents(this);
	}

	private void createContents(Composite parent) {
		i2cBitsTable = new I2CBitsTable(parent, 1073742135);
		i2cBitsTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The details object receives this same model, so a register set here drives the content,
		// the column count and the renderer colors.
		this.i2cBitsTableModel = new I2CRBitsTableModel();
		this.i2cBitsTableDetails = new I2CRBitsTableDetails(i2cBitsTableModel, i2cBitsTable);

		i2cBitsTable.setModel(i2cBitsTableDetails);
		// Registering the model as control listener makes each resize of the table trigger a full
		// redraw.
		i2cBitsTable.addControlListener(i2cBitsTableModel);

		// double-clicking a writable bit toggles it between 0 and 1
		i2cBitsTable.addCellDoubleClickListener(new KTableCellDoubleClickListener() {

			@Override
			public void fixedCellDoubleClicked(int col, int row, int statemask) {
			}

			@Override
			public void cellDoubleClicked(int col, int row, int statemask) {
				Register register = I2CRBitsEditorControl.this.i2cBitsTableModel.getRegister();

				if (register == null) {
					return;
				}
				// Read-only bits are ignored; the index mapping matches the renderer, so the
				// left-most column is the highest bit.
				if (register.readOnly(register.getRegisterBytes() * 8 - 1 - col)) {
					return;
				}

				Object doGetContentAt = i2cBitsTableDetails.doGetContentAt(col, row);
				if (!(doGetContentAt instanceof Integer)) {
					return;
				}
				int value = (Integer) doGetContentAt;
				// Any value other than 1 becomes 1. The new value is passed as a String because
				// doSetContentAt parses it with Integer.parseInt.
				if (value == 1) {
					value = 0;
				} else {
					value = 1;
				}
				i2cBitsTableDetails.doSetContentAt(col, row, value + "");

			}
		});
	}

	public int getTotalWidth() {
		// For a 2-byte register with the non-linux column width of 27, this gives 27 * 17 - 10 =
		// 449.
		return this.i2cBitsTableDetails.getTotalWidth() - 10;
	}

	public void setData(Register register, KTable table) {
		this.i2cBitsTableModel.setRegister(register);
		this.i2cBitsTable.redraw();
	}

	public I2CBitsTable getBitsTable() {
		return this.i2cBitsTable;
	}

	public void setI2CrTableDetails(I2CTableDetails i2cRTableDetails) {
		this.i2cBitsTableDetails.setI2CrTableDetails(i2cRTableDetails);
	}

	public void refresh() {
		i2cBitsTable.redraw();
	}

	public void clear() {
		// A null register makes every cell blank and makes the column count fall back to 8.
		this.i2cBitsTableModel.setRegister(null);
		this.i2cBitsTable.redraw();
	}

}
