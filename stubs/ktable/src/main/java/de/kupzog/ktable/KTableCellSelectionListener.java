/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable;

/**
 * Told when the user selects a cell with the mouse or the keyboard.
 */
public interface KTableCellSelectionListener {

	/**
	 * A cell that is not fixed took the selection.
	 */
	void cellSelected(int col, int row, int statemask);

	/**
	 * A fixed cell was clicked.
	 */
	void fixedCellSelected(int col, int row, int statemask);
}
