/*
 * Opens GpioConfigDialog from a workbench window action, but only when a connected connection
 * exists; otherwise it warns. If a schedule is running, the user is asked to stop it first.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.GpioConfigDialog;

public class GpioConfigActionDelegate implements IWorkbenchWindowActionDelegate{
	/**
	 * Set by init, which the workbench calls before run; run uses its shell as the dialog parent.
	 */
	IWorkbenchWindow window;

	public void run(IAction action) {
		IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null) {
			if (activeConnection.isConnected()) {
				// If the user declines to stop the schedule, no dialog opens and the schedule
				// keeps running; otherwise it is stopped before the dialog appears.
				if (ScheduleManager.INSTANCE.isRunning()) {
					boolean stop = ScheduleManager.INSTANCE
							.promptToStopSchedule();
					if (!stop) {
						return;
					}
					ScheduleManager.INSTANCE.stop();
				}
				GpioConfigDialog dialog = new GpioConfigDialog(window.getShell(),Messages.GpioConfigDialog_TITLE);
				dialog.open();
			} else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
			}
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
		}
	}

	/**
	 * Selection changes have no effect on this delegate.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
