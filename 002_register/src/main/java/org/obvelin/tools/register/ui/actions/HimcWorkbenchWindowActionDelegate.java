/*
 * Opens HimcDialog, titled with Messages.MemoryClear, when a connected connection exists; without
 * one it only warns. A running schedule must first be stopped with the user's consent. Only run is
 * overridden from AbstractWriteActionDelegate.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.himc.HimcDialog;

public class HimcWorkbenchWindowActionDelegate extends AbstractWriteActionDelegate{

	@Override
	public void run(IAction action) {
		IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
		if (activeConnection != null) {
			if (activeConnection.isConnected()) {
				// Declining the stop prompt cancels the action and leaves the schedule running.
				if (ScheduleManager.INSTANCE.isRunning()) {
					boolean stop = ScheduleManager.INSTANCE
							.promptToStopSchedule();
					if (!stop) {
						return;
					}
					ScheduleManager.INSTANCE.stop();
				}
				// Parented on the display's active shell, unlike the Gpio delegate, which uses its
				// stored window's shell.
				HimcDialog dialog = new HimcDialog(Display.getDefault().getActiveShell(), Messages.MemoryClear);
				dialog.open();
			} else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
			}
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
		}
	}

}
