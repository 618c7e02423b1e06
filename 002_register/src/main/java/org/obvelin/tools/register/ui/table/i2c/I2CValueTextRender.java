/*
 * Draws the value cells of the I2C grid and picks colours per register. Read-only registers get
 * the widget background, and changed ones get red text, on white unless read-only; the rest keep
 * the renderer defaults. The register behind each cell is looked up through I2CTableDetails.
 */
package org.obvelin.tools.register.ui.table.i2c;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.obvelin.tools.register.model.Register;

/**
 * Renders register values, coloring read-only and changed registers.
 */
public class I2CValueTextRender extends TextCellRenderer {

	I2CTableDetails i2crTableDetails;
	public I2CValueTextRender(KTable table, I2CTableDetails rTableDetails, int style) {
		super(style);
		this.i2crTableDetails = rTableDetails;
	}
	
	public int getAlignment() {
		return 55;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		applyFont(gc);
		// A focused cell with style bit 0x10 gets the standard focus background and a focus
		// rectangle. With bit 0x20 it gets selection colours plus an outline. Every other case
		// uses the register-based colours.
		if (focus && (m_Style & 0x10) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, COLOR_LINE_LIGHTGRAY);
			drawCellContent(gc, rect, content.toString(), null, getForeground(), COLOR_BGFOCUS);
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		} else if (focus && (m_Style & 0x20) != 0)  {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_BGROWFOCUS, COLOR_BGROWFOCUS);
			drawCellContent(gc, rect, content.toString(), null, getForegroundFocus(), getBackgroundFocus());
			hightLight(gc, rect, col, row);
		}else {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY, COLOR_LINE_DARKGRAY);
			Register register = i2crTableDetails.getRegister(col, row);
			// getRegister returns null for cells past the end of the list; the colour methods then
			// fall back to the defaults.
			drawCellContent(gc, rect, content.toString(), null, getForeground(register, col), getBackground(register, col));
		}
		// Bit 0x80 adds the comment marker on top of whichever branch ran.
		if ((m_Style & 0x80) != 0) {
			drawCommentSign(gc, rect);
		}
		// Restores the font that applyFont set, so later cells drawn with the same GC are
		// unaffected.
		resetFont(gc);
	}
	
	
	private void hightLight(GC gc, Rectangle rect, int col, int row) {
        // The previous foreground is saved and put back, so the outline colour does not carry into
        // later drawing.
        Color fcol = gc.getForeground();
        gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
        gc.setForeground(fcol);
	}
	
	public Color getBackground(Register register, int col) {
		if (register != null) {
			// Read-only is tested first, so a read-only register that is also changed keeps the
			// widget background, while getForeground still turns its text red.
			if (register.isReadOnly()) {
				return Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			}
			if (register.isChanged()) {
				return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
			}
		}
		return super.getBackground();
	}

	public Color getForeground(Register register, int col) {
		if (register != null) {
			if (register.isChanged()) {
				return Display.getDefault().getSystemColor(SWT.COLOR_RED);
			}
		}
		return super.getForeground();
	}

	public Color getForegroundFocus() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}
	
	public Color getBackgroundFocus() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}
}
