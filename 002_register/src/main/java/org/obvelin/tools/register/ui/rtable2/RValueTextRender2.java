package org.obvelin.tools.register.ui.rtable2;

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
 * Renders register value cells, including the focused cell.
 * 
 * @see de.kupzog.ktable.renderers.BaseCellRenderer
 */
public class RValueTextRender2 extends TextCellRenderer {
	/**
	 * Used to find the register behind a cell, which sets its colours.
	 */
	RTableDetails2 rTableDetails;

	public RValueTextRender2(KTable table, RTableDetails2 rTableDetails, int style) {
		super(style);
		this.rTableDetails = rTableDetails;
	}

	public int getAlignment() {
		return 55;
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		applyFont(gc);

		// for CELL TYPE Focus draw cell's border
		// draw cell Background & Forground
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
			// Cells without focus take their colours from the register: red text when changed, and
			// a read-only or changed background.
			rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY,
					COLOR_LINE_DARKGRAY);
			Register register = rTableDetails.getRegister(col, row);
			drawCellContent(gc, rect, content.toString(), null,
					getForeground(register, col), getBackground(register, col));
		}

		// Style bit 0x80 adds the comment sign on top of whichever look was drawn.
		if ((m_Style & 0x80) != 0)
			drawCommentSign(gc, rect);
		resetFont(gc);
	}

	/**
	 * 用焦点前景色给单元格画边框。
	 * 
	 * @param gc
	 *            the gc
	 * @param rect
	 *            the rect
	 * @param col
	 *            the col
	 * @param row
	 *            the row
	 */
	private void hightLight(GC gc, Rectangle rect, int col, int row) {
		// Restores the GC foreground afterwards, so later drawing with the same GC keeps its
		// colour.
		Color foreground = gc.getForeground();
		gc.setForeground(getForegroundFocus());
		gc.drawRectangle(rect);
		gc.setForeground(foreground);
	}

	/**
	 * 根据改变或是只读，改变寄存器背景色。
	 * <li>只读寄存器使用控件背景色。
	 * <li>对于改变过后背景色为白色。
	 * 
	 * @param register
	 *            the register
	 * @param col
	 *            the col
	 * @return the background
	 */
	public Color getBackground(Register register, int col) {
		if (register != null) {
			// Read-only is checked first, so a changed read-only register still gets the widget
			// background.
			if(register.isReadOnly()){
				return Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			} else if(register.isChanged()){
				return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
			}
		}
		return super.getBackground();
	}

	
	/**
	 * 根据是否改变显示寄存器不同颜色。
	 * 
	 * @param register
	 *            the register
	 * @param col
	 *            The Column is colored.
	 * @return 
	 * 			  Forground
	 */
	public Color getForeground(Register register, int col) {
		if (register != null && register.isChanged()) {
			return Display.getDefault().getSystemColor(SWT.COLOR_RED);
		}
		return super.getForeground();
	}

	/**
	 * 选中时的前景色。
	 * 
	 * @return
	 */
	public Color getForegroundFocus() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}

	/**
	 * 默认的选中背景色。
	 * @return
	 */
	public Color getBackgroundFocus() {
		return Display.getDefault().getSystemColor(
				SWT.COLOR_LIST_SELECTION);
	}
}
