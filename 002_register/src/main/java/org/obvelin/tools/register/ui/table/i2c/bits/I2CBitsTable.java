/*
 * Grid widget for register bits that allows only single selection and forwards a focus request to
 * KTable only when the model does not report the target cell as fixed.
 */
package org.obvelin.tools.register.ui.table.i2c.bits;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.widgets.Composite;

public class I2CBitsTable extends KTable {

	public I2CBitsTable(Composite parent, int style) {
		super(parent, style);
	}

	public boolean isMultiSelectMode() {
		return false;
	}

	protected void focusCell(int col, int row, int stateMask) {
		// The cast requires the table's model to be a KTableDefaultModel, such as
		// I2CRBitsTableDetails, whose isFixedCell override marks the two header rows.
		KTableDefaultModel details = (KTableDefaultModel) m_Model;
		// fixed header cells never take the focus
		if (!details.isFixedCell(col, row)) {
			super.focusCell(col, row, stateMask);
		}
	}
}
