/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable.renderers;

import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a cell's content as text, centred, on a plain background with a grid line at its right
 * and bottom edges. The plug-in's renderers extend it and draw with its helpers.
 * <p>
 * Style bits read by the subclasses: 0x10 focus box, 0x20 row-focus look, 0x80 comment sign.
 */
public class TextCellRenderer implements KTableCellRenderer {

	public static final Color COLOR_LINE_LIGHTGRAY = new Color(222, 222, 222);
	public static final Color COLOR_LINE_DARKGRAY = new Color(182, 182, 182);
	public static final Color COLOR_BGFOCUS = new Color(204, 222, 245);
	public static final Color COLOR_BGROWFOCUS = new Color(232, 238, 248);
	private static final Color COLOR_TEXT = new Color(0, 0, 0);
	private static final Color COLOR_BACKGROUND = new Color(255, 255, 255);
	private static final Color COLOR_COMMENT = new Color(220, 0, 0);

	protected int m_Style;

	private Font m_SavedFont;

	public TextCellRenderer(int style) {
		m_Style = style;
	}

	/**
	 * The plug-in's renderers all answer 55, centred both ways, which is how the text is drawn.
	 */
	public int getAlignment() {
		return 55;
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		applyFont(gc);
		Color back = focus ? ((m_Style & 0x20) != 0 ? COLOR_BGROWFOCUS : COLOR_BGFOCUS) : getBackground();
		rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_LIGHTGRAY, COLOR_LINE_LIGHTGRAY);
		drawCellContent(gc, rect, content == null ? "" : content.toString(), null, getForeground(),
				back);
		if (focus && (m_Style & 0x10) != 0) {
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		}
		if ((m_Style & 0x80) != 0) {
			drawCommentSign(gc, rect);
		}
		resetFont(gc);
	}

	public Color getForeground() {
		return COLOR_TEXT;
	}

	public Color getBackground() {
		return COLOR_BACKGROUND;
	}

	/**
	 * Keeps the GC's font (the table's) so that {@link #resetFont(GC)} can put it back after the
	 * cell is drawn.
	 */
	protected void applyFont(GC gc) {
		m_SavedFont = gc.getFont();
	}

	protected void resetFont(GC gc) {
		if (m_SavedFont != null) {
			gc.setFont(m_SavedFont);
		}
	}

	/**
	 * Draws the cell's right edge in vertLineColor and its bottom edge in horizLineColor.
	 *
	 * @return the area inside the lines
	 */
	protected Rectangle drawDefaultSolidCellLine(GC gc, Rectangle rect, Color vertLineColor,
			Color horizLineColor) {
		int right = rect.x + rect.width - 1;
		int bottom = rect.y + rect.height - 1;
		gc.setForeground(vertLineColor);
		gc.drawLine(right, rect.y, right, bottom);
		gc.setForeground(horizLineColor);
		gc.drawLine(rect.x, bottom, right, bottom);
		return new Rectangle(rect.x, rect.y, Math.max(0, rect.width - 1), Math.max(0, rect.height - 1));
	}

	/**
	 * Fills rect with backColor and draws the text centred in it, one line per "\n"-separated
	 * part. The plug-in passes no image (img is null), so none is drawn.
	 */
	protected void drawCellContent(GC gc, Rectangle rect, String text, Image img, Color textColor,
			Color backColor) {
		gc.setBackground(backColor);
		gc.fillRectangle(rect);
		gc.setForeground(textColor);
		String[] lines = text.split("\r?\n", -1);
		int lineHeight = gc.getFontMetrics().getHeight();
		int y = rect.y + (rect.height - lines.length * lineHeight) / 2;
		for (String line : lines) {
			Point extent = gc.textExtent(line);
			// too wide text starts at the left edge rather than being cut at both ends
			int x = rect.x + Math.max(2, (rect.width - extent.x) / 2);
			gc.drawText(line, x, y, true);
			y += lineHeight;
		}
	}

	/**
	 * Marks the cell with a small triangle in its top right corner.
	 */
	protected void drawCommentSign(GC gc, Rectangle rect) {
		int right = rect.x + rect.width;
		gc.setBackground(COLOR_COMMENT);
		gc.fillPolygon(new int[] { right - 5, rect.y, right, rect.y, right, rect.y + 5 });
	}
}
