/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws one cell (or one merged block of cells) of a {@link KTable}.
 */
public interface KTableCellRenderer {

	/**
	 * @param rect the cell's area; the GC is clipped to it
	 * @param focus whether the cell is the table's selected cell
	 * @param fixed whether the model calls the cell fixed
	 * @param clicked whether the mouse button is held down on the cell
	 */
	void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model);
}
