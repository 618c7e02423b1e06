package org.obvelin.tools.modeling.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.obvelin.tools.modeling.explorer.ModelNode;
import org.obvelin.tools.modeling.ui.ModelNavigator;

/**
 * Abstract model action.
 */
abstract public class ModelAction
    implements IObjectActionDelegate {
  /**
   * Current model node which is processed by the action.
   * 
   * @see #selectionChanged(org.eclipse.jface.action.IAction,
   *      org.eclipse.jface.viewers.ISelection)
   */
  protected ModelNode modelNode;
  /**
   * Model navigator
   */
  protected ModelNavigator modelNavigator;

  /**
   * Updates the model node.
   */
  public void selectionChanged(IAction action, ISelection selection) {
    // Reset first so a selection without a model node leaves no stale node from an earlier
    // selection.
    modelNode = null;
    if (selection instanceof IStructuredSelection) {
      /* Use the first selected element. */
      IStructuredSelection structuredSelection = (IStructuredSelection) selection;
      // Only the first element counts; further selected elements are ignored.
      Object element = structuredSelection.getFirstElement();
      if (element instanceof ModelNode) {
        modelNode = (ModelNode) element;
      }
    }
  }

  /**
   * Returns the shell of the model navigator site.
   */
  protected Shell getShell() {
    // Requires setActivePart to have received a ModelNavigator, otherwise modelNavigator is null
    // here.
    return modelNavigator.getSite().getShell();
  }

  /**
   * Updates the model navigator.
   */
  public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    // Cleared on every part change so actions never act on a navigator that is no longer active.
    modelNavigator = null;
    if (targetPart instanceof ModelNavigator) {
      modelNavigator = (ModelNavigator) targetPart;
    }
  }
}
