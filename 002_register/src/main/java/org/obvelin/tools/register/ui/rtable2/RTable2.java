package org.obvelin.tools.register.ui.rtable2;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.widgets.Composite;

/**
 * Register table of the register editor view: single selection, and only register value cells
 * take the focus; name rows and the header never do.
 */
public class RTable2 extends KTable {

	public RTable2(Composite parent, int style) {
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
