/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable.renderers;

import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws header and other fixed cells: the content's text (several lines when it holds "\n")
 * centred on the widget background colour, with darker grid lines.
 */
public class FixedCellRenderer extends TextCellRenderer {

	public FixedCellRenderer(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		applyFont(gc);
		Color back = focus || clicked ? COLOR_BGFOCUS
				: gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		rect = drawDefaultSolidCellLine(gc, rect, COLOR_LINE_DARKGRAY, COLOR_LINE_DARKGRAY);
		drawCellContent(gc, rect, content == null ? "" : content.toString(), null,
				gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND), back);
		resetFont(gc);
	}
}
