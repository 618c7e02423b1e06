/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Point;

/**
 * Base of the plug-in's table models: the public {@link KTableModel} methods hand over to the
 * doXxx methods the subclasses implement. Widths and heights are asked for on every layout and
 * never kept, since the models compute them from the table's current size.
 */
public abstract class KTableDefaultModel implements KTableModel {

	public KTableDefaultModel() {
	}

	public Object getContentAt(int col, int row) {
		return doGetContentAt(col, row);
	}

	public void setContentAt(int col, int row, Object value) {
		doSetContentAt(col, row, value);
	}

	public KTableCellEditor getCellEditor(int col, int row) {
		return doGetCellEditor(col, row);
	}

	public KTableCellRenderer getCellRenderer(int col, int row) {
		return doGetCellRenderer(col, row);
	}

	public Point belongsToCell(int col, int row) {
		return doBelongsToCell(col, row);
	}

	/**
	 * By default no cell is merged into another.
	 */
	public Point doBelongsToCell(int col, int row) {
		return new Point(col, row);
	}

	public int getRowCount() {
		return doGetRowCount();
	}

	public int getColumnCount() {
		return doGetColumnCount();
	}

	public int getColumnWidth(int col) {
		return getInitialColumnWidth(col);
	}

	public int getRowHeight(int row) {
		return Math.max(getInitialRowHeight(row), getRowHeightMinimum());
	}

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getInitialColumnWidth(int col);

	public abstract int getInitialRowHeight(int row);

	public abstract int getRowHeightMinimum();
}
