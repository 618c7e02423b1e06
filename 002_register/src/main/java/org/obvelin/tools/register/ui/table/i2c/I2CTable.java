package org.obvelin.tools.register.ui.table.i2c;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Register table of the I2C view: single selection, and only register value cells take the focus;
 * name rows and the header never do.
 */
public class I2CTable extends KTable {

	public I2CTable(Composite parent, int style) {
		super(parent, style);
	}

	public boolean isMultiSelectMode() {
		return false;
	}

	@Override
	protected void focusCell(int col, int row, int stateMask) {
		KTableDefaultModel details = (KTableDefaultModel) m_Model;
		if (!details.isFixedCell(col, row)) {
			super.focusCell(col, row, stateMask);
		}
	}
}
