/*
 * Draws the value cells of the bit grid, coloring each bit from the Register held by the shared
 * I2CRBitsTableModel. Read-only bits get the widget background, and a changed register gets a
 * white background. Individually changed bits get red text. A focused cell is drawn either with a
 * focus rectangle or with the list-selection colors, depending on the style flags given at
 * construction.
 */
package org.obvelin.tools.register.ui.table.i2c.bits;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.obvelin.tools.register.model.Register;

public class I2CRBitValueTextRender extends TextCellRenderer {

	/**
	 * The same model instance is held by I2CRBitsTableDetails and the editor control, so a
	 * setRegister call there changes what the next paint shows.
	 */
	I2CRBitsTableModel i2cBitsmodel;

	public I2CRBitValueTextRender(KTable table, I2CRBitsTableModel bitsTableModel, int style) {
		super(style);
		this.i2cBitsmodel = bitsTableModel;
	}

	public int getAlignment() {

		return 55;
	}

	@Override
	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {

		applyFont(gc);

		// The style flags decide which focus look applies; they depend only on m_Style, not on the
		// cell being drawn.
		if (focus && (m_Style & 0x10) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, COLOR_LINE_LIGHTGRAY);
			drawCellContent(gc, rect, content.toString(), null, getForeground(), COLOR_BGFOCUS);
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		} else if (focus && (m_Style & 0x20) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_BGROWFOCUS, COLOR_BGROWFOCUS);
			drawCellContent(gc, rect, content.toString(), null, getForegroundFocus(), getBackgroundFocus());
			hightLight(gc, rect, col, row);
		} else {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY, COLOR_LINE_DARKGRAY);
			// The register is read at paint time, so a register swapped in by setData or cleared
			// to null shows up without rebuilding the renderer.
			Register register = i2cBitsmodel.getRegister();
			drawCellContent(gc, rect, content.toString(), null, getForeground(register, col), getBackground(register,
					col));
		}
		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);
		resetFont(gc);
	}

	/**
	 * Draws a rectangle around the cell in the selection text color, then restores the previous GC
	 * foreground so later drawing is unaffected.
	 */
	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		Color foreground = gc.getForeground();
		gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
		gc.setForeground(foreground);
	}

	public Color getBackground(Register register, int col) {
		if (register != null) {
			// Columns run from the most significant bit on the left: with a 1-byte register,
			// column 0 maps to bit 7 and column 7 to bit 0. The read-only check wins over the
			// changed check.
			if (register.readOnly(register.getRegisterBytes() * 8 - 1 - col)) {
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
			// Uses the same column-to-bit mapping as getBackground, so the red text lands on the
			// exact bit that doSetContentAt recorded as changed.
			if (register.isChanged(register.getRegisterBytes() * 8 - 1 - col)) {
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
