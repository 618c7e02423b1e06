/*
 * Paints the cells of a KTable memory view, choosing one of three styles from the focus flag and
 * bits of m_Style, and taking each cell's dirty state from the MemoryTableDetails given at
 * construction. Dirty cells get a red foreground, the row-focus style uses fixed red-on-yellow
 * colours, and a comment sign is added when the 0x80 style bit is set.
 */
package org.obvelin.tools.register.ui.ddrtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class DDRValueTextRender extends TextCellRenderer {

	/**
	 * Consulted only in the unfocused branch of drawCell, to decide whether a cell is dirty.
	 */
	MemoryTableDetails memoryTableDetails;

	/**
	 * The table argument is not kept; only the style is passed on to the superclass.
	 */
	public DDRValueTextRender(KTable table, MemoryTableDetails memoryTableDetails, int style) {
		super(style);
		this.memoryTableDetails = memoryTableDetails;
	}

	@Override
	public int getAlignment() {
		return 55;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		applyFont(gc);
		
		// Branches are tested in order, so a focused cell with both the 0x10 and 0x20 bits set
		// takes this first branch.
		if (focus && (m_Style & 0x10) != 0) {
			// draw focus rectangle
			rect = drawDefaultSolidCellLine(gc, rect,
					COLOR_LINE_LIGHTGRAY, COLOR_LINE_LIGHTGRAY);
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(), COLOR_BGFOCUS);
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
			
		} else if (focus && (m_Style & 0x20) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_BGROWFOCUS,
					COLOR_BGROWFOCUS);
			drawCellContent(gc, rect, content.toString(), null,
					getForegroundFocus(), getBackgroundFocus());
			// Outlines the filled cell in the focus foreground colour.
			hightLight(gc, rect, col, row);
		} else {
			// paint default style
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY,
					COLOR_LINE_DARKGRAY);
			
			// dirty cells are painted with a different color
			boolean isDirty=memoryTableDetails.isDirty(col-1, row-1);
			// Coordinates are shifted down by one before the dirty lookup, so cell (3,2) is
			// checked as (2,1).
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(isDirty), getBackground(isDirty));
		}
		
		// paint comments
		if( ( m_Style & 0x80 ) != 0 ) {
			drawCommentSign(gc, rect);
		}
		
		// Paired with applyFont at the top; any early return added between them must also reset
		// the font.
		resetFont(gc);
	}

	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		 // The GC's foreground is saved and restored so the outline colour does not carry into
		 // later drawing on the same GC.
		 Color fg = gc.getForeground();
		 gc.setForeground(getForegroundFocus());
		 gc.drawRectangle(rect);
			gc.setForeground(fg);
	}

	public Color getBackground(boolean isDirty) {
		if (!isDirty) {
			return super.getBackground();
		} else {
			return super.getBackground();
		}

	}

	public Color getForeground(boolean isDirty) {
		if (!isDirty) {
			return super.getForeground();
		} else {
			// System colours come from the default Display and need no disposal.
			return Display.getDefault().getSystemColor(
					SWT.COLOR_RED);
		}
	}

	public Color getForegroundFocus() {
		
		return Display.getDefault().getSystemColor(
				SWT.COLOR_RED);
	}

	public Color getBackgroundFocus() {
		return Display.getDefault().getSystemColor(
	    SWT.COLOR_YELLOW);
	}

}
