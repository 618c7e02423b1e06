/*
 * A KTable that turns off multi-selection and keeps focus off the two header rows by asking the
 * model whether a cell is fixed before it hands focus on.
 */
package org.obvelin.tools.register.ui.ddrtable.bitscontrol;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.widgets.Composite;

public class BitsTable extends KTable {

	public BitsTable(Composite parent, int style) {
		super(parent, style);
	}

	public boolean isMultiSelectMode() {
		return false;
	}

	@Override
	protected void focusCell(int col, int row, int stateMask) {
		// The model must be a KTableDefaultModel, such as BitsTableDetails, or this cast fails.
		KTableDefaultModel details = (KTableDefaultModel) m_Model;
		if (!details.isFixedCell(col, row)) {
			super.focusCell(col, row, stateMask);
		}

	}
}
