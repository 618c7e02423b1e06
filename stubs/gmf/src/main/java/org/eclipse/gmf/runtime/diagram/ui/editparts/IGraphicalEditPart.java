/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart (GMF's diagram runtime is
 * not served): a GEF graphical edit part showing a notation view.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.notation.View;

public interface IGraphicalEditPart extends GraphicalEditPart {
	/**
	 * @return the notation view this edit part shows
	 */
	View getNotationView();
}
