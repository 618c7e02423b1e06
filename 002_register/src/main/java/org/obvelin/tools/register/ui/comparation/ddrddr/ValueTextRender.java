/*
 * Paints the comparison table's value cells, highlighting rows whose two values differ. Each cell
 * takes one of three paths. Two focus paths are chosen by style bits, and the normal path asks the
 * result provider whether the row matches and draws mismatches in red on yellow. The font is
 * applied before drawing and reset afterwards.
 */
package org.obvelin.tools.register.ui.comparation.ddrddr;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ValueTextRender extends TextCellRenderer {
	IComparationResultProvider compareResultProvider;

	public ValueTextRender(int style, IComparationResultProvider compare) {
		super(style);
		this.compareResultProvider = compare;
	}

	public int getAlignment() {
		return 55;
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		applyFont(gc);

		// In this focus path, chosen by style bit 0x10, the cell gets the focus background and a
		// focus rectangle.
		if (focus && (m_Style & 0x10) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
					COLOR_LINE_LIGHTGRAY);

			drawCellContent(gc, rect, content.toString(), null,
					getForeground(), COLOR_BGFOCUS);
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		} else if (focus && (m_Style & 0x20) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_BGROWFOCUS,
					COLOR_BGROWFOCUS);
			drawCellContent(gc, rect, content.toString(), null,
					getForegroundFocus(), getBackgroundFocus());
			// The row-focus path, chosen by bit 0x20, keeps the normal colours and adds an
			// outline.
			hightLight(gc, rect, col, row);
		} else {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY,
					COLOR_LINE_DARKGRAY);
			// Row 0 is the header and always uses the normal colours. Other rows look up item
			// row-1, matching the one-row header offset in CompareTableDetails.
			boolean same = true;
			if (row != 0) {
				same = compareResultProvider.isSame(row - 1);
			}
			if (same) {
				drawCellContent(gc, rect, content.toString(), null,
						getForeground(), getBackground());
			} else {
				drawCellContent(gc, rect, content.toString(), null,
						getdiffForeground(), getdiffBackground());
			}

		}

		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);

		resetFont(gc);
	}

	private Color getdiffBackground() {
		// This is a system colour, so it belongs to the display and is not disposed here.
		return Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
	}

	private Color getdiffForeground() {
		return Display.getDefault().getSystemColor(SWT.COLOR_RED);
	}

	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		// The previous foreground is restored so that later drawing with the same GC is
		// unaffected.
		Color fg = gc.getForeground();
		gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
		gc.setForeground(fg);
	}

	public Color getBackground() {
		return super.getBackground();
	}

	public Color getForeground() {
		return super.getForeground();
	}

	public Color getForegroundFocus() {
		// Returns the ordinary foreground, so the focus colours are the same as the normal ones.
		return super.getForeground();
	}

	public Color getBackgroundFocus() {
		return super.getBackground();
	}

}
