package org.obvelin.tools.modeling.ui.actions;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ResourceListSelectionDialog;
import org.obvelin.tools.modeling.Activator;
import org.obvelin.tools.modeling.project.ProjectManager;
import org.obvelin.tools.ui.IDEHelper;

/**
 * Open diagrams action for path node.
 */
public class OpenDiagramAction
    extends ModelAction {
  /**
   * Run the action to open diagrams.
   */
  public void run(IAction action) {
    /*
     * The list of project holders corresponding to the projects containing the
     * current package.
     */
    ProjectManager[] holders = modelNavigator.getProjectHolders();
    /* List of resources corresponding to the diagram file. */
    ArrayList<IFile> files = new ArrayList<IFile>();
    /* URI corresponding to the package. */
    URI uri = modelNode.getUri();
    /* Collect resources. */
    for (ProjectManager projectManager : holders) {
      // Every project manager adds into the same list, so the count below spans all projects.
      projectManager.collectResources(uri, files);
    }
    /* Handle the number of resources found. */
    switch (files.size()) {
      // With no match only a message is shown and the navigator selection is left untouched.
      case 0:
        /* No resource found. */
        MessageDialog.openInformation(Activator.getShell(), "Sorry",
            "No diagram found.");
        break;
      case 1:
        /* There is only one resource. Open it. */
        IDEHelper.openEditor(files.get(0));
        // Opening the editor moves the focus, so the model node is selected again.
        modelNavigator.getViewer().setSelection(new StructuredSelection(modelNode));
        break;
      default:
        /* Ask for the user to chose a resource to open. */
        ResourceListSelectionDialog dialog = new ResourceListSelectionDialog(
            Activator.getShell(), files.toArray(new IResource[files.size()]));
        dialog.setTitle("Diagram selection");
        // Cancelling the dialog opens nothing but still restores the node selection below.
        if (dialog.open() == Window.OK) {
          Object[] objects = dialog.getResult();
          if (objects.length > 0) {
            for (Object object : objects) {
              IDEHelper.openEditor((IFile) object);
            }
          }
        }
        /* Anyway. */
        modelNavigator.getViewer().setSelection(new StructuredSelection(modelNode));
        break;
    }
  }
}
