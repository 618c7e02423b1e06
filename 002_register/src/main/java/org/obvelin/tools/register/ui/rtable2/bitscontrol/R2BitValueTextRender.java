/*
 * Draws the bit-value cells of the bit grid, taking colours from the register currently held by
 * the shared RBitsTableModel. Column indices are mirrored with 31-col, so column 0 is coloured by
 * bit 31 and column 31 by bit 0. Read-only bits get the widget background, a changed register gets
 * a white background, and each individually changed bit gets red text. Focused cells use the
 * list-selection colours instead.
 */
package org.obvelin.tools.register.ui.rtable2.bitscontrol;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.obvelin.tools.register.model.Register;

public class R2BitValueTextRender extends TextCellRenderer {

	/**
	 * Read at each draw rather than copied, so a register set on the model shows after the next
	 * redraw without rebuilding the renderer.
	 */
	RBitsTableModel bitsmodel;
	
	public R2BitValueTextRender(KTable table, RBitsTableModel bitsTableModel,
			int style) {
		super(style);
		this.bitsmodel = bitsTableModel;
	}
	public int getAlignment() {
		return 55;
	};

	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		applyFont(gc);

		// The two focus branches depend on style bits in m_Style; only the unfocused branch
		// consults the register for colours.
		if (focus && (m_Style & 0x10) != 0) {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY,
					COLOR_LINE_LIGHTGRAY);
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(), COLOR_BGFOCUS);
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		} else if (focus && (m_Style & 0x20) != 0 ) {

			rect = drawDefaultSolidCellLine(gc, rect, COLOR_BGROWFOCUS,
					COLOR_BGROWFOCUS);

			drawCellContent(gc, rect, content.toString(), null,
					getForegroundFocus(), getBackgroundFocus());
			
			// Adds an outline in the focus text colour on top of the filled focus background.
			hightLight(gc,rect,col,row);

		} else {
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY,
					COLOR_LINE_DARKGRAY);
			Register register = bitsmodel.getRegister();
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(register, col), getBackground(register, col));
		}
		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);

		resetFont(gc);
	}

	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		
		// The previous foreground is restored afterwards so cells drawn later are not outlined or
		// written in the focus colour.
		Color foreground = gc.getForeground();
		gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
		gc.setForeground(foreground);
		
	}

	public Color getBackground(Register register, int col) {
		Color color = super.getBackground();
		if (register != null) {
			 // A read-only check comes before the changed check, so a read-only bit stays grey
			 // even in a changed register; e.g. col 0 asks about bit 31.
			 if(register.readOnly(31-col)){
				 color = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			 }else if(register.isChanged()){
				 color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
			 }
		}
		return color;
	}
	

	public Color getForeground(Register register, int col) {
		Color color = super.getForeground();
		if (register != null) {
			 // Only the single bit is checked here, unlike the background, which looks at the
			 // whole register.
			 if(register.isChanged(31-col)){
				 color = Display.getDefault().getSystemColor(SWT.COLOR_RED);
			 }
		}
		return color;
	}
	
	public Color getForegroundFocus(){
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}
	public Color getBackgroundFocus(){
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}
}
