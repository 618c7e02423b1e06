/*
 * Supplies header text, per-item cell text and the column count for the comparison table.
 */
package org.obvelin.tools.register.ui.comparation.ddrddr;

public interface IComparationLabelProvider {

	String getHeader(int col);

	String getContent(Item item, int col);

	int getColumnCount();
}
