package org.obvelin.tools.register.ui.views;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Mouse listener of the register, I2C and memory tables: a right click first selects the cell
 * under the mouse, so the table's context menu works on the clicked cell. Fixed cells, which these
 * tables never let take the focus, are not selected.
 */
public class KTableMouseAdapter extends MouseAdapter {

	private KTable table;

	public KTableMouseAdapter(KTable table) {
		this.table = table;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button != 3) {
			return;
		}
		Point cell = table.getCellForCoordinates(e.x, e.y);
		if (cell == null) {
			return;
		}
		KTableDefaultModel details = (KTableDefaultModel) table.getModel();
		if (!details.isFixedCell(cell.x, cell.y)) {
			table.setSelection(cell.x, cell.y, false);
		}
	}
}
