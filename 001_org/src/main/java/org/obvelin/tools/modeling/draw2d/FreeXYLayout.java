package org.obvelin.tools.modeling.draw2d;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class FreeXYLayout extends XYLayout {

	public static final FreeXYLayout singleton = new FreeXYLayout();

	/**
	 * Also including the figures "-" location, to avoid shrinking from the
	 * top of the container and losing the diagram initial position
	 * 
	 * @see org.eclipse.draw2d.XYLayout#calculatePreferredSize(org.eclipse.draw2d.IFigure,
	 * int, int)
	 */
	protected Dimension calculatePreferredSize(IFigure container, int wHint,
			int hHint) {
		Rectangle union = new Rectangle();
		List children = container.getChildren();
		IFigure child;
		for (int i = 0; i < children.size(); i++) {
			child = (IFigure) children.get(i);
			union.union(child.getBounds());
		}
		// Each side grows by the full inset width or height.
		union.expand(container.getInsets().getWidth(), container.getInsets()
				.getHeight());
		union.union(getBorderPreferredSize(container));
		union.union(container.getBounds().getSize()); // also including the
														// container size
		return union.getSize();
	}

	/**
	 * Ignore Hint.
	 */
	public Dimension getPreferredSize(IFigure container, int wHint, int hHint) {
		return calculatePreferredSize(container, wHint, hHint);
	}

	/**
	 * Also including the figures "-" location, to avoid shrinking from the
	 * top of the container and losing the diagram initial position
	 */
	public Dimension getMinimumSize(IFigure container, int wHint, int hHint) {
		// Same union as the preferred size, but without the border or container size, so it can be
		// smaller.
		Rectangle union = new Rectangle();
		List children = container.getChildren();
		IFigure child;
		for (int i = 0; i < children.size(); i++) {
			child = (IFigure) children.get(i);
			union.union(child.getBounds());
		}
		union.expand(container.getInsets().getWidth(), container.getInsets()
				.getHeight());
		return union.getSize();
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#layout(org.eclipse.draw2d.IFigure)
	 */
	public void layout(IFigure parent) {
	}
}
