package org.obvelin.tools.register.ui.rtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Register table with one bit column per register bit: single selection, and only cells the model
 * does not fix (bit values and register values) take the focus.
 */
public class RTable extends KTable {

	public RTable(Composite parent, int style) {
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
