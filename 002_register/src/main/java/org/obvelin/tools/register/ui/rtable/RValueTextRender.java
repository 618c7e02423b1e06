/*
 * Draws the non-fixed cells of RTableDetails, colouring each one by the register behind its row.
 * Depending on the style flags, a focused cell gets selection colours and a focus frame or
 * outline. Otherwise read-only registers get the widget background and changed ones a white
 * background, with changed bits and the value column of a changed register in red text.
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
import org.obvelin.tools.register.model.Register;

public class RValueTextRender extends TextCellRenderer {

	public RValueTextRender(KTable table, RTableDetails rTableDetails, int style) {
		super(style);
		this.rTableDetails = rTableDetails;
	}

	RTableDetails rTableDetails;

	public int getAlignment() {
		return 55;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {

		applyFont(gc);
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
			hightLight(gc, rect, col, row);
		} else {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY,
					COLOR_LINE_DARKGRAY);
			// The lookup gives null past the end of the register list, and the default colours are
			// used then.
			Register register = rTableDetails.getRegister(col, row);
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(register, col), getBackground(register, col));
		}

		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);
		resetFont(gc);
	}

	/**
	 * The previous foreground is restored so drawing after the outline keeps the caller's colour.
	 */
	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		Color foreground = gc.getForeground();
		gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
		gc.setForeground(foreground);
	}

	/**
	 * Read-only takes precedence over changed when both hold.
	 */
	public Color getBackground(Register register, int col) {
		if (register == null)
			return super.getBackground();
		if (register.isReadOnly())
			return Display.getDefault().getSystemColor(
					SWT.COLOR_WIDGET_BACKGROUND);
		else if (register.isChanged())
			return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		return super.getBackground();
	}

	public Color getForeground(Register register, int col) {
		if (register == null)
			return super.getForeground();
		RTableModel rTableModel = rTableDetails.getRTableModel();
		// The bit index matches RTableModel.getBitIndex: with 32 bits, column 4 checks bit 31.
		if (col >= RTableModel.COL_BITS

				&& register.isChanged(rTableModel.getBitcount()
						- (col - RTableModel.COL_BITS + 1)))
			return Display.getDefault().getSystemColor(SWT.COLOR_RED);
		if (register.isChanged() && col == RTableModel.COL_VALUE)
			return Display.getDefault().getSystemColor(SWT.COLOR_RED);

		return super.getForeground();
	}

	public Color getForegroundFocus() {
		return Display.getDefault().getSystemColor(
				SWT.COLOR_LIST_SELECTION_TEXT);
	}

	public Color getBackgroundFocus() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}
}
