/*
 * Opens a workspace file in its editor on the active workbench page and returns that editor, or
 * null if there is no page or opening fails, in which case the error is also shown in a dialog.
 */
package org.obvelin.tools.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.obvelin.tools.modeling.Activator;

public class IDEHelper {
	/**
	 * Opens the appropriate editor for the specified file.
	 * @param file IFile
	 * @return IEditorPart
	 */
	public static IEditorPart openEditor(IFile file) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		.getActivePage(); 
		// With no active page nothing opens, and callers get the same null as on failure.
		if (page != null){
			try {
				// Passing true activates the opened editor.
				return IDE.openEditor(page, file, true);
			} catch (PartInitException e) {
				e.printStackTrace();
				MessageDialog.openError(Activator.getShell(), 
						"Error", "Impossible to open the editor: " + 
						e.getMessage());
				return null;
			}
		}
		return null;
	}
}
