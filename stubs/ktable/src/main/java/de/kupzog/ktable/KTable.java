/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;

/**
 * A grid of cells drawn on a canvas from a {@link KTableModel}. Each cell on screen is drawn by
 * the model's renderer for it; cells the model merges ({@link KTableModel#belongsToCell}) are
 * drawn once over their joined area. The model's fixed rows and columns stay in place while the
 * rest scrolls, one row or column per scroll step.
 * <p>
 * One cell at a time is selected, by mouse click or arrow key through
 * {@link #focusCell(int, int, int)}. A double-click, or typing on the selected cell, opens the
 * model's editor for the cell.
 */
public class KTable extends Canvas {

	protected KTableModel m_Model;

	/** First scrolled row shown below the fixed rows. */
	private int m_TopRow;

	/** First scrolled column shown right of the fixed columns. */
	private int m_LeftCol;

	/** The selected cell; -1 when none is. */
	private int m_FocusCol = -1;
	private int m_FocusRow = -1;

	/** The open cell editor, or null. */
	private KTableCellEditor m_Editor;

	private final List<KTableCellSelectionListener> m_SelectionListeners = new ArrayList<>();
	private final List<KTableCellDoubleClickListener> m_DoubleClickListeners = new ArrayList<>();

	public KTable(Composite parent, int style) {
		// The plug-in passes further style bits; only scroll bars and border mean something here.
		super(parent, (style & (SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER)) | SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, e -> paint(e.gc));
		// the models size their columns from the table's size
		addListener(SWT.Resize, e -> redraw());
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseDoubleClick, this::mouseDoubleClick);
		addListener(SWT.KeyDown, this::keyDown);
		// arrow keys move the selection, not the keyboard focus
		addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
				e.doit = false;
			}
		});
		ScrollBar vertical = getVerticalBar();
		if (vertical != null) {
			vertical.addListener(SWT.Selection, e -> scrolled(true, vertical.getSelection()));
		}
		ScrollBar horizontal = getHorizontalBar();
		if (horizontal != null) {
			horizontal.addListener(SWT.Selection, e -> scrolled(false, horizontal.getSelection()));
		}
	}

	public void setModel(KTableModel model) {
		closeEditor();
		m_Model = model;
		m_TopRow = 0;
		m_LeftCol = 0;
		m_FocusCol = -1;
		m_FocusRow = -1;
		redraw();
	}

	public KTableModel getModel() {
		return m_Model;
	}

	/**
	 * The stand-in keeps one selected cell; tables answer false.
	 */
	public boolean isMultiSelectMode() {
		return false;
	}

	/**
	 * @return the selected cell (x = column, y = row), or an empty array
	 */
	public Point[] getCellSelection() {
		if (m_FocusCol < 0 || m_FocusRow < 0) {
			return new Point[0];
		}
		return new Point[] { new Point(m_FocusCol, m_FocusRow) };
	}

	/**
	 * Selects a cell inside the model and outside the fixed header rows and columns through
	 * {@link #focusCell(int, int, int)}, so the table's focusCell overrides apply and the
	 * cell-selection listeners are told; focusCell brings the cell into view. Any other cell
	 * changes nothing.
	 */
	public void setSelection(int col, int row, boolean scroll) {
		if (m_Model == null || col < m_Model.getFixedHeaderColumnCount() || row < m_Model.getFixedHeaderRowCount()
				|| col >= m_Model.getColumnCount() || row >= m_Model.getRowCount()) {
			return;
		}
		focusCell(col, row, 0);
	}

	/**
	 * Scrolls the row to the top and the column to the left edge, as far as the table scrolls.
	 */
	public void scroll(int col, int row) {
		if (m_Model == null) {
			return;
		}
		closeEditor();
		m_TopRow = row;
		m_LeftCol = col;
		clampScroll();
		redraw();
	}

	/**
	 * @return how many rows, the fixed ones included, are wholly in view
	 */
	public int getVisibleRowCount() {
		if (m_Model == null) {
			return 0;
		}
		clampScroll();
		int extent = extent(true);
		int count = 0;
		for (int[] row : shown(true)) {
			if (row[1] + row[2] <= extent) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the cell drawn at (x, y) of the client area (for merged cells the cell they are
	 *         merged into), or null where no cell is
	 */
	public Point getCellForCoordinates(int x, int y) {
		if (m_Model == null) {
			return null;
		}
		clampScroll();
		int[] col = at(shown(false), x);
		int[] row = at(shown(true), y);
		if (col == null || row == null) {
			return null;
		}
		return owner(col[0], row[0]);
	}

	public void addCellSelectionListener(KTableCellSelectionListener listener) {
		m_SelectionListeners.add(listener);
	}

	public void removeCellSelectionListener(KTableCellSelectionListener listener) {
		m_SelectionListeners.remove(listener);
	}

	public void addCellDoubleClickListener(KTableCellDoubleClickListener listener) {
		m_DoubleClickListeners.add(listener);
	}

	/**
	 * Selects the cell, brings it into view and, unless it is fixed, tells the selection
	 * listeners. Mouse clicks and arrow keys select through here.
	 */
	protected void focusCell(int col, int row, int stateMask) {
		closeEditor();
		m_FocusCol = col;
		m_FocusRow = row;
		showCell(col, row);
		redraw();
		if (!m_Model.isFixedCell(col, row)) {
			for (KTableCellSelectionListener listener : new ArrayList<>(m_SelectionListeners)) {
				listener.cellSelected(col, row, stateMask);
			}
		}
	}

	/** Called by the editor when it closes. */
	void editorClosed(KTableCellEditor editor) {
		if (m_Editor == editor) {
			m_Editor = null;
		}
	}

	private void closeEditor() {
		if (m_Editor != null) {
			m_Editor.close(true);
		}
	}

	/**
	 * Opens the model's editor over the cell, if the cell has one and is not fixed. A typed
	 * character replaces the cell's text as if typed into the editor.
	 */
	private void openEditor(int col, int row, char typed) {
		if (m_Model.isFixedCell(col, row)) {
			return;
		}
		KTableCellEditor editor = m_Model.getCellEditor(col, row);
		if (editor == null) {
			return;
		}
		closeEditor();
		showCell(col, row);
		Rectangle rect = layoutCells().get(new Point(col, row));
		if (rect == null) {
			return;
		}
		m_Editor = editor;
		editor.open(this, col, row, rect);
		if (typed != 0 && editor.m_Control instanceof Text text) {
			text.insert(String.valueOf(typed));
		}
	}

	private void mouseDown(Event e) {
		if (m_Model == null) {
			return;
		}
		closeEditor();
		forceFocus();
		// other buttons are left to the table's users (context menu)
		if (e.button != 1) {
			return;
		}
		Point cell = getCellForCoordinates(e.x, e.y);
		if (cell == null) {
			return;
		}
		if (m_Model.isFixedCell(cell.x, cell.y)) {
			for (KTableCellSelectionListener listener : new ArrayList<>(m_SelectionListeners)) {
				listener.fixedCellSelected(cell.x, cell.y, e.stateMask);
			}
		}
		focusCell(cell.x, cell.y, e.stateMask);
	}

	private void mouseDoubleClick(Event e) {
		if (m_Model == null || e.button != 1) {
			return;
		}
		Point cell = getCellForCoordinates(e.x, e.y);
		if (cell == null) {
			return;
		}
		boolean fixed = m_Model.isFixedCell(cell.x, cell.y);
		for (KTableCellDoubleClickListener listener : new ArrayList<>(m_DoubleClickListeners)) {
			if (fixed) {
				listener.fixedCellDoubleClicked(cell.x, cell.y, e.stateMask);
			} else {
				listener.cellDoubleClicked(cell.x, cell.y, e.stateMask);
			}
		}
		if (!isDisposed()) {
			openEditor(cell.x, cell.y, (char) 0);
		}
	}

	private void keyDown(Event e) {
		if (m_Model == null) {
			return;
		}
		switch (e.keyCode) {
		case SWT.ARROW_UP:
			move(0, -1, e.stateMask);
			break;
		case SWT.ARROW_DOWN:
			move(0, 1, e.stateMask);
			break;
		case SWT.ARROW_LEFT:
			move(-1, 0, e.stateMask);
			break;
		case SWT.ARROW_RIGHT:
			move(1, 0, e.stateMask);
			break;
		default:
			if (e.character >= ' ' && e.character != SWT.DEL && (e.stateMask & (SWT.CTRL | SWT.ALT)) == 0
					&& m_FocusCol >= 0 && m_FocusRow >= 0) {
				openEditor(m_FocusCol, m_FocusRow, e.character);
			}
		}
	}

	/**
	 * Moves the selection one cell in a direction, past the rest of a merged cell and past cells
	 * that do not take the selection (the table's focusCell may refuse fixed cells).
	 */
	private void move(int dCol, int dRow, int stateMask) {
		Point from = new Point(m_FocusCol, m_FocusRow);
		int col = m_FocusCol;
		int row = m_FocusRow;
		if (col < 0 || row < 0) {
			// nothing selected yet: start at the first scrolled cell
			col = fixedCount(false) - dCol;
			row = fixedCount(true) - dRow;
		}
		while (true) {
			col += dCol;
			row += dRow;
			if (col < 0 || row < 0 || col >= m_Model.getColumnCount() || row >= m_Model.getRowCount()) {
				return;
			}
			Point cell = owner(col, row);
			if (cell.equals(from)) {
				continue;
			}
			focusCell(cell.x, cell.y, stateMask);
			if (m_FocusCol != from.x || m_FocusRow != from.y) {
				return;
			}
		}
	}

	private void scrolled(boolean rows, int selection) {
		if (m_Model == null) {
			return;
		}
		closeEditor();
		if (rows) {
			m_TopRow = fixedCount(true) + selection;
		} else {
			m_LeftCol = fixedCount(false) + selection;
		}
		redraw();
	}

	private void paint(GC gc) {
		gc.setBackground(getBackground());
		gc.fillRectangle(getClientArea());
		if (m_Model == null) {
			return;
		}
		Map<Point, Rectangle> cells = layoutCells();
		updateScrollBar(true);
		updateScrollBar(false);
		for (Map.Entry<Point, Rectangle> entry : cells.entrySet()) {
			Point cell = entry.getKey();
			KTableCellRenderer renderer = m_Model.getCellRenderer(cell.x, cell.y);
			if (renderer == null) {
				continue;
			}
			Rectangle rect = entry.getValue();
			gc.setClipping(rect);
			renderer.drawCell(gc, new Rectangle(rect.x, rect.y, rect.width, rect.height), cell.x,
					cell.y, m_Model.getContentAt(cell.x, cell.y),
					cell.x == m_FocusCol && cell.y == m_FocusRow, m_Model.isFixedCell(cell.x, cell.y),
					false, m_Model);
		}
		gc.setClipping((Rectangle) null);
	}

	/**
	 * Where each cell on screen is drawn. A merged cell's area is the union of the parts on
	 * screen of all cells merged into it.
	 */
	private Map<Point, Rectangle> layoutCells() {
		clampScroll();
		Map<Point, Rectangle> cells = new LinkedHashMap<>();
		List<int[]> cols = shown(false);
		for (int[] row : shown(true)) {
			for (int[] col : cols) {
				Rectangle part = new Rectangle(col[1], row[1], col[2], row[2]);
				cells.merge(owner(col[0], row[0]), part, Rectangle::union);
			}
		}
		return cells;
	}

	/**
	 * Follows the model's merging from a cell until a cell belongs to itself.
	 */
	private Point owner(int col, int row) {
		Point cell = new Point(col, row);
		for (int guard = m_Model.getColumnCount() + m_Model.getRowCount(); guard > 0; guard--) {
			Point next = m_Model.belongsToCell(cell.x, cell.y);
			if (next == null || next.equals(cell)) {
				break;
			}
			cell = next;
		}
		return cell;
	}

	private static int[] at(List<int[]> shown, int position) {
		for (int[] entry : shown) {
			if (position >= entry[1] && position < entry[1] + entry[2]) {
				return entry;
			}
		}
		return null;
	}

	// Rows and columns are laid out alike: the helpers below take rows = true for rows (heights,
	// client area height) and false for columns (widths, client area width).

	private int count(boolean rows) {
		return rows ? m_Model.getRowCount() : m_Model.getColumnCount();
	}

	private int size(boolean rows, int index) {
		return rows ? m_Model.getRowHeight(index) : m_Model.getColumnWidth(index);
	}

	private int fixedCount(boolean rows) {
		int fixed = rows ? m_Model.getFixedHeaderRowCount() + m_Model.getFixedSelectableRowCount()
				: m_Model.getFixedHeaderColumnCount() + m_Model.getFixedSelectableColumnCount();
		return Math.min(fixed, count(rows));
	}

	private int extent(boolean rows) {
		Rectangle area = getClientArea();
		return rows ? area.height : area.width;
	}

	private int first(boolean rows) {
		return rows ? m_TopRow : m_LeftCol;
	}

	private int fixedExtent(boolean rows) {
		int extent = 0;
		for (int i = 0; i < fixedCount(rows); i++) {
			extent += size(rows, i);
		}
		return extent;
	}

	/**
	 * The furthest the table scrolls: from this first scrolled row (column) on, all the rest fit.
	 */
	private int maxFirst(boolean rows) {
		int fixed = fixedCount(rows);
		int room = extent(rows) - fixedExtent(rows);
		int first = count(rows);
		while (first > fixed && room >= size(rows, first - 1)) {
			room -= size(rows, first - 1);
			first--;
		}
		return Math.max(fixed, Math.min(first, count(rows) - 1));
	}

	/**
	 * Keeps the scroll position inside what the model holds now, which may have changed.
	 */
	private void clampScroll() {
		m_TopRow = Math.max(fixedCount(true), Math.min(m_TopRow, maxFirst(true)));
		m_LeftCol = Math.max(fixedCount(false), Math.min(m_LeftCol, maxFirst(false)));
	}

	/**
	 * Rows (columns) on screen as {index, offset, size}: the fixed ones, then the scrolled ones
	 * from the first shown, until the client area is full.
	 */
	private List<int[]> shown(boolean rows) {
		List<int[]> shown = new ArrayList<>();
		int extent = extent(rows);
		int offset = 0;
		for (int i = 0; i < fixedCount(rows) && offset < extent; i++) {
			shown.add(new int[] { i, offset, size(rows, i) });
			offset += size(rows, i);
		}
		for (int i = first(rows); i < count(rows) && offset < extent; i++) {
			shown.add(new int[] { i, offset, size(rows, i) });
			offset += size(rows, i);
		}
		return shown;
	}

	/**
	 * Scrolls as little as needed to show the cell whole; a cell larger than the table is shown
	 * from its top left.
	 */
	private void showCell(int col, int row) {
		m_TopRow = firstToShow(true, row);
		m_LeftCol = firstToShow(false, col);
		clampScroll();
	}

	private int firstToShow(boolean rows, int index) {
		int first = first(rows);
		if (index < fixedCount(rows)) {
			return first;
		}
		if (index <= first) {
			return index;
		}
		int room = extent(rows) - fixedExtent(rows);
		int used = 0;
		for (int i = first; i <= index; i++) {
			used += size(rows, i);
		}
		while (used > room && first < index) {
			used -= size(rows, first);
			first++;
		}
		return first;
	}

	private void updateScrollBar(boolean rows) {
		ScrollBar bar = rows ? getVerticalBar() : getHorizontalBar();
		if (bar == null) {
			return;
		}
		int fixed = fixedCount(rows);
		// the scroll bar's page: scrolled rows (columns) wholly in view
		int page = 0;
		int offset = fixedExtent(rows);
		for (int i = first(rows); i < count(rows); i++) {
			offset += size(rows, i);
			if (offset > extent(rows)) {
				break;
			}
			page++;
		}
		page = Math.max(1, page);
		bar.setValues(first(rows) - fixed, 0, maxFirst(rows) - fixed + page, page, 1, page);
	}
}
