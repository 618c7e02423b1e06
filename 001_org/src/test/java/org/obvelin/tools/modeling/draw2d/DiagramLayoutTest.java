/*
 * Checks DiagramLayout.INSTANCE.layout on a parent figure. Overlapping children are pushed apart
 * along the axis with the smaller overlap. A child that overlaps nothing keeps its place.
 * Afterwards no pair of children may intersect.
 */
package org.obvelin.tools.modeling.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

class DiagramLayoutTest {

	/**
	 * Adds a child with the given bounds to the parent and returns it, so the test can read its
	 * location after layout.
	 */
	private static Figure add(IFigure parent, int x, int y, int w, int h) {
		Figure figure = new Figure();
		figure.setBounds(new Rectangle(x, y, w, h));
		parent.add(figure);
		return figure;
	}

	@Test
	void separatesOverlappingFiguresAlongTheSmallerOverlap() {
		Figure parent = new Figure();
		Figure blocker = add(parent, 0, 0, 100, 50);
		// overlaps the blocker by 20 horizontally and 10 vertically: moves just below it
		Figure below = add(parent, 80, 40, 50, 50);
		// overlaps the blocker by 10 horizontally and 30 vertically: moves just right of it
		Figure right = add(parent, 90, 20, 30, 30);
		Figure apart = add(parent, 300, 300, 10, 10);

		DiagramLayout.INSTANCE.layout(parent);

		assertEquals(new Point(0, 0), blocker.getLocation());
		// The blocker's bottom edge is at y 50, and the figure is expected to land at 52, leaving
		// a gap of 2.
		assertEquals(new Point(80, 52), below.getLocation());
		assertEquals(new Point(300, 300), apart.getLocation());
		// Every pair is checked, not just pairs with the blocker, because moving one figure could
		// push it into another.
		Object[] figures = parent.getChildren().toArray();
		for (int i = 0; i < figures.length; i++) {
			for (int j = i + 1; j < figures.length; j++) {
				assertFalse(((IFigure) figures[i]).getBounds().intersects(((IFigure) figures[j]).getBounds()),
						figures[i] + " / " + figures[j]);
			}
		}
		// Checked last and only on x: 102 is the blocker's right edge at 100 plus the same gap of
		// 2.
		assertEquals(102, right.getLocation().x);
	}
}
