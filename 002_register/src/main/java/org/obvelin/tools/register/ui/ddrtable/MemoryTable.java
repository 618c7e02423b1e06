/*
 * Drops focus requests for cells the model reports as fixed, so the model must be a
 * KTableDefaultModel; selection stays single-cell.
 */
package org.obvelin.tools.register.ui.ddrtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.widgets.Composite;

public class MemoryTable extends KTable{

	public MemoryTable(Composite parent, int style) {
		super(parent, style);
	}

	public boolean isMultiSelectMode() {
		return false;
	}

	@Override
	protected void focusCell(int col, int row, int stateMask) {
		KTableDefaultModel details = (KTableDefaultModel)m_Model;
		if(!details.isFixedCell(col, row)){
			super.focusCell(col, row, stateMask);
		}
	}

}
