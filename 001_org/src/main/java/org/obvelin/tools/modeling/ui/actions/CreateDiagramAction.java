package org.obvelin.tools.modeling.ui.actions;

import org.eclipse.jface.action.IAction;

/**
 * Abstract class to support the diagram creation.
 * 
 */
abstract public class CreateDiagramAction
    extends ModelAction {

  /**
   * This method is intended to schedule the diagram creation.
   * 
   */
  protected abstract void doRun(IAction action);

  /**
   * Run the diagram creation and ensure that the model navigator workspace
   * listening is stopped during this process.
   */
  public final void run(IAction action) {
    // The finally block restarts listening even when doRun throws, so the navigator never stays
    // deaf to workspace changes.
    try {
      modelNavigator.stopWorkspaceListening();
      doRun(action);
    }
    finally {
      modelNavigator.startWorkspaceListening();
    }
  }
}
