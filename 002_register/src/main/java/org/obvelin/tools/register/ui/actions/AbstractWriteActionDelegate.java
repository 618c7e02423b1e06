/*
 * Adapts WriteAction to a workbench window action delegate. init stores the window,
 * selectionChanged copies the enabled flag onto the proxy action, and run and dispose are empty.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractWriteActionDelegate extends WriteAction implements IWorkbenchWindowActionDelegate {
	IWorkbenchWindow window;
	boolean enabled = true;

	public AbstractWriteActionDelegate() {
		super(AbstractWriteActionDelegate.class.getName());
	}

	public void run(IAction action) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		action.setEnabled(enabled);
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
