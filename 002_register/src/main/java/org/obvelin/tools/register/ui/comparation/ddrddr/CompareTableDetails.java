/*
 * Adapts CompareTableModel items to a read-only KTable. Row 0 and column 0 are fixed headers, and
 * table row r shows item r-1. Cell text comes from the label provider, and each cell has no
 * editor. Column 0 is 100 pixels wide, and each other column takes half of the remaining table
 * width at the time it is asked.
 */
package org.obvelin.tools.register.ui.comparation.ddrddr;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

public class CompareTableDetails extends KTableDefaultModel {

	private CompareTableModel compareTableModel;
	private KTable table;

	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(
			36) {
		public int getAlignment() {
			return 55;
		}
	};
	private final ValueTextRender valueTextRender;
	private int HEADER_HEIGHT = 30;
	private int HEADER_WITDH = 100;
	private IComparationLabelProvider labelProvider;

	public CompareTableDetails(CompareTableModel compareTableModel, KTable table) {
		this.compareTableModel = compareTableModel;
		this.table = table;
		// The shared CompareTableModel also serves as the renderer's result provider, so row
		// colouring and row content come from the same items.
		valueTextRender = new ValueTextRender(32, compareTableModel) {
			public int getAlignment() {
				return 55;
			}
		};
	}

	public boolean isFixedCell(int col, int row) {
		// This matches the one fixed header row and one fixed header column declared below.
		return (row == 0 || col == 0);
	}

	public int getFixedHeaderRowCount() {
		return 1;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return 1;
	}

	public int getFixedSelectableColumnCount() {
		return 0;
	}

	public boolean isColumnResizable(int col) {
		return false;
	}

	public boolean isRowResizable(int row) {
		return false;
	}

	@Override
	public Object doGetContentAt(int col, int row) {
		// The header row asks the provider for every column, including column 0.
		if (row == 0) {
			if (labelProvider != null) {
				return labelProvider.getHeader(col);
			}
		} else {
			Item[] items = compareTableModel.getItems();
			// Rows past the end of the item array fall through to a blank cell.
			if (row - 1 < items.length) {
				Item item = items[row - 1];
				if (labelProvider != null) {
					return labelProvider.getContent(item, col);
				}
			}
		}
		return "";
	}

	public KTableCellEditor doGetCellEditor(int col, int row) {
		return null;
	}

	public void doSetContentAt(int col, int row, Object value) {
	}

	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isFixedCell(col, row)) {
			return m_fixedRenderer;
		}
		return valueTextRender;
	}

	public int doGetRowCount() {
		// One extra row for the header, so an empty item array shows only the header.
		return compareTableModel.getItems().length + 1;
	}

	public int doGetColumnCount() {
		if (labelProvider != null) {
			return labelProvider.getColumnCount();
		}
		// Without a provider there are three columns, the header column plus two value columns.
		return 3;
	}

	public int getInitialColumnWidth(int col) {
		if (col == 0) {
			return HEADER_WITDH;
		}
		return getWidth();
	}

	public int getInitialRowHeight(int row) {
		if (row == 0) {
			return HEADER_HEIGHT;
		} else {
			return getRowHeightMinimum();
		}
	}

	int getWidth() {
		// For example, a table 400 pixels wide gives (400 - 100) / 2 = 150 for each value column.
		return (table.getSize().x - HEADER_WITDH) / 2;
	}

	public int getRowHeightMinimum() {
		return 20;
	}

	public void setLabelProvider(IComparationLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
}
