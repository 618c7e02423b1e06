/*
 * A KTable for the bit grid that allows no multi-selection and ignores focus requests on cells the
 * model reports as fixed, so with RBitsTableDetails only the bit-value row takes focus.
 */
package org.obvelin.tools.register.ui.rtable2.bitscontrol;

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

	protected void focusCell(int col, int row, int stateMask) {
		 
		// The model must be a KTableDefaultModel for this cast to succeed.
		KTableDefaultModel details = (KTableDefaultModel)m_Model;
		if (!details.isFixedCell(col, row)){
			super.focusCell(col, row, stateMask);
		}
		
	}
}
