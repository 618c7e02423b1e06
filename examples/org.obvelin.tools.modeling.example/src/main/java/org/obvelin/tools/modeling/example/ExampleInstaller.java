package org.obvelin.tools.modeling.example;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.modeling.ui.ModelNavigator;

/**
 * Not part of what a client plug-in does: when the start names the example project's folder
 * (property obvelin.modeling.example, set by start.sh with MODELING_EXAMPLE=1), the project is
 * put into the workspace and the model navigator is shown. Without the property nothing happens.
 */
public class ExampleInstaller implements IStartup {

	/** The property naming the example project's folder */
	public static final String EXAMPLE_PROPERTY = "obvelin.modeling.example";

	public void earlyStartup() {
		String folder = System.getProperty(EXAMPLE_PROPERTY);
		if (folder == null) {
			return;
		}
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IPath location = new Path(folder);
			IProjectDescription description = workspace.loadProjectDescription(location
					.append(IProjectDescription.DESCRIPTION_FILE_NAME));
			IProject project = workspace.getRoot().getProject(description.getName());
			// a folder in the workspace's own folder is the project's default location
			if (workspace.getRoot().getLocation().append(description.getName()).equals(location)) {
				description.setLocation(null);
			}
			if (!project.exists()) {
				project.create(description, null);
			}
			project.open(null);
		} catch (CoreException e) {
			e.printStackTrace();
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				if (windows.length == 0 || windows[0].getActivePage() == null) {
					return;
				}
				try {
					windows[0].getActivePage().showView(ModelNavigator.ID);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
