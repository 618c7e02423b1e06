package org.obvelin.tools.modeling.draw2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class DiagramLayout extends FreeXYLayout {

  public static final DiagramLayout INSTANCE = new DiagramLayout();
  protected static final Point origin = new Point();

  private Comparator comparator = new FigureLocationComparator();

  public DiagramLayout() {
    super();
  }

  protected DiagramLayout(Comparator comparator) {
    super();
    this.comparator = comparator;
  }

  @Override
  public void layout(IFigure parent) {
    List childs = getChildren(parent);
    // relocate one colliding figure per pass until no collision is left
    while (performLayout(childs)) {
    }
  }

  /**
   * @param parent
   *            the parent figure
   * @return the children of the parent
   */
  protected List getChildren(IFigure parent) {
    // Copying the list lets sorting change its order without reordering the parent's real
    // children.
    return new ArrayList(parent.getChildren());
  }

  /**
   * @param childs
   *            the <code>List</code> of children figures
   * @return true, if change the location of some figure otherwise false
   */
  private boolean performLayout(List childs) {
    // sort the children first
    Collections.sort(childs, comparator);
    int nb = childs.size();

    Rectangle collision;
    Figure child;
    Rectangle childBounds;
    Point childLocation;
    for (int i = 0; i < nb; i++) {
      child = (Figure) childs.get(i);

      childBounds = child.getBounds();

      childLocation = childBounds.getLocation();

      // check collision
      collision = hasCollision(childs, childBounds, i);
      if (collision != null) {
        // These are the overlaps past the blocker's right and bottom edges. For a blocker ending
        // at (100,50) and a child at (80,40), x=20 and y=10.
        int x = collision.right() - childLocation.x;
        int y = collision.bottom() - childLocation.y;

        // The child moves along the axis with the smaller overlap. In the example y<x, so the
        // child goes just below the blocker, to y=52.
        relocate(child, childLocation, collision, x, y);
        
        setNewLocation(child, childLocation, childBounds.width, childBounds.height);

        return true;
      }
    }

    return false;
  }

  protected void relocate(Figure figure, Point childLocation, Rectangle collision, int x, int y) {
    // The 2-pixel offset leaves a gap, so the moved figure no longer intersects the blocker.
    if (x > y) {
      childLocation.y = collision.bottom() + 2;
    } else {
      childLocation.x = collision.right() + 2;
    }
  }

  protected void setNewLocation(Figure child, Point childLocation, int w, int h) {
    // set the child location
    child.setLocation(childLocation);
  }

  /**
   * @param childs
   * @param bounds
   * @param index
   * @return if the given bounds collides with previous bounds in the
   *         <code>List</code>
   */
  private Rectangle hasCollision(List childs, Rectangle bounds, int index) {
    // Only figures earlier in the sorted list are checked. A copy is returned so relocating the
    // child cannot alter the blocker's bounds.
    Rectangle result = null;

    Figure figure;
    for (int i = index - 1; i >= 0; i--) {
      figure = (Figure) childs.get(i);
      if (figure.getBounds().intersects(bounds)) {
        result = figure.getBounds().getCopy();
        break;
      }
    }

    return result;
  }

  static class FigureLocationComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      // Squared distances avoid a square root. Equal distances compare as 0, so their order is
      // left to the sort.
      int d1 = ((Figure) o1).getLocation().getDistance2(origin);
      int d2 = ((Figure) o2).getLocation().getDistance2(origin);

      if (d1 == d2) {
        return 0;
      }

      return d1 > d2 ? 1 : -1;
    }
  }
}
