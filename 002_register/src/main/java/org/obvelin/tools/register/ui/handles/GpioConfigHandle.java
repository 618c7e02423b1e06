/*
 * A command handler that opens the GPIO configuration dialog only when an active, connected link
 * exists and no schedule is running. With no usable connection it shows a warning and stops. If a
 * schedule is running it asks whether to stop it, and returns without the dialog if the answer is
 * no.
 */
package org.obvelin.tools.register.ui.handles;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.GpioConfigDialog;

public class GpioConfigHandle extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IConnection<?> connection = ConnectionManager.INSTANCE
				.getActiveConnection();
		if (connection == null||!connection.isConnected()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),
					Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
			return null;
		}
		if(ScheduleManager.INSTANCE.isRunning()){
			boolean stop = ScheduleManager.INSTANCE.promptToStopSchedule();
			if(!stop){
				return null;
			}
			// The schedule is stopped before the dialog is created, so the dialog opens with it
			// halted.
			ScheduleManager.INSTANCE.stop();
		}
		GpioConfigDialog dialog = new GpioConfigDialog(Display.getDefault()
				.getActiveShell(),Messages.GpioConfigDialog_TITLE);
		dialog.open();
		return null;
	}

}
