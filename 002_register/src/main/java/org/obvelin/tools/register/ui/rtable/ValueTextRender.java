/*
 * Draws a value cell in one of three looks, chosen by the cell's focus and the style bits. A
 * non-focused cell gets dark gray lines and the default colours. A focused cell gets light gray
 * lines with the focus background and a dotted focus outline, or the system list-selection colours
 * with a solid outline.
 */
package org.obvelin.tools.register.ui.rtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Renderer for plain value cells: default colours, or the selection colours with an outline when
 * the cell has the focus.
 */
public class ValueTextRender extends TextCellRenderer {

	public ValueTextRender(KTable table, int style) {
		super(style);
	}

	public int getAlignment() {
		return 55;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		// applyFont and resetFont frame all drawing, so the GC's font is back to its old value
		// when the next cell is drawn.
		applyFont(gc);

		// Bit 0x10 selects single-cell focus drawing and 0x20 row focus drawing; when both are
		// set, the single-cell branch wins.
		if (focus && (m_Style & 0x10) != 0) {
			// The rectangle returned here, not the one passed in, is where the content, the
			// outline and the comment sign are drawn.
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
			hightLight(gc, rect, col, row);
		} else {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY,
					COLOR_LINE_DARKGRAY);
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(), getBackground());
		}
		// Bit 0x80 adds the comment sign on top of whichever of the three looks was drawn.
		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);

		resetFont(gc);
	}

	/**
	 * Outlines the cell in the selection text colour. The GC's foreground is saved first and
	 * restored afterwards, so later drawing with the same GC keeps its colour.
	 */
	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		Color foreground = gc.getForeground();
		gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
		gc.setForeground(foreground);
	}

	/**
	 * System colours belong to the display, so these getters hand out shared colours that are
	 * never created or disposed here.
	 */
	public Color getForegroundFocus() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}

	public Color getBackgroundFocus() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}
}
