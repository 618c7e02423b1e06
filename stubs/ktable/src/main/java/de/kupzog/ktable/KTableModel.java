/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Point;

/**
 * What a {@link KTable} shows: cell contents, layout, renderers and editors. The plug-in's models
 * extend {@link KTableDefaultModel}.
 */
public interface KTableModel {

	Object getContentAt(int col, int row);

	/**
	 * Called with the text of a cell editor when an edit is committed.
	 */
	void setContentAt(int col, int row, Object value);

	/**
	 * @return the editor for the cell, or null when it cannot be edited
	 */
	KTableCellEditor getCellEditor(int col, int row);

	KTableCellRenderer getCellRenderer(int col, int row);

	/**
	 * @return the cell this cell is merged into; a cell that returns itself is drawn on its own.
	 *         The table follows the chain until a cell maps to itself.
	 */
	Point belongsToCell(int col, int row);

	int getRowCount();

	int getColumnCount();

	/**
	 * Header rows and selectable fixed rows stay at the top when the table scrolls; likewise the
	 * fixed columns stay at the left.
	 */
	int getFixedHeaderRowCount();

	int getFixedSelectableRowCount();

	int getFixedHeaderColumnCount();

	int getFixedSelectableColumnCount();

	/**
	 * Fixed cells are drawn as fixed, never edited, and report clicks through
	 * {@link KTableCellSelectionListener#fixedCellSelected(int, int, int)}.
	 */
	boolean isFixedCell(int col, int row);

	int getColumnWidth(int col);

	int getRowHeight(int row);
}
