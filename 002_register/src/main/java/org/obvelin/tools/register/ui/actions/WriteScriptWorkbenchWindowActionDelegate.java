/*
 * Runs a text file of commands against the active connection, one line per command. run checks for
 * a live connection, offers to stop any running schedule, lets the user pick a file and then calls
 * executeFile. executeFile reads all the lines with getContents and passes the whole list to
 * RegisterReadWriteHandler.executeCommand; an empty file or a read error produces a dialog
 * instead.
 */
package org.obvelin.tools.register.ui.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.ScheduleManager;

public class WriteScriptWorkbenchWindowActionDelegate extends AbstractWriteActionDelegate {

	/**
	 * The connection is checked before the schedule prompt and the file dialog, so a missing
	 * connection costs the user nothing more than one warning.
	 */
	public void run(IAction action) {
		IConnection<?> con = ConnectionManager.INSTANCE.getActiveConnection();
		if (con == null || !con.isConnected()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
			return;
		}

		// If a schedule is running the user must agree to stop it; declining ends the run with no
		// file dialog.
		boolean busy = ScheduleManager.INSTANCE.isRunning();
		if (busy) {
			boolean stop = ScheduleManager.INSTANCE.promptToStopSchedule();
			if (!stop) {
				return;
			} else {
				ScheduleManager.INSTANCE.stop();
			}
		}

		// Cancelling the dialog returns a null path and ends the run without a message.
		FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
		fileDialog.setFilterExtensions(new String[] { "*.data", "*.*" });
		String path = fileDialog.open();
		if (path == null) {
			return;
		}
		File file = new File(path);
		executeFile(con, file);
	}

	/**
	 * Reads the whole file into memory, one list entry per line without line terminators; a file
	 * with no lines gives an empty list.
	 */
	public static List<String> getContents(File aFile) throws IOException {
		List<String> ret = new ArrayList<String>();
		BufferedReader input = null;
		try {
			// use buffering, reading one line at a time
			input = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), System.getProperty("file.encoding")));
			String line = null;
			while ((line = input.readLine()) != null) {
				ret.add(line);
			}
		} finally {
			// Closing in finally releases the file even when readLine throws; the IOException
			// still propagates to the caller.
			if (input != null) {
				input.close();
			}
		}
		return ret;
	}

	/**
	 * Static so it can be called with any connection and file, not only from run; the connection
	 * is passed straight to executeCommand.
	 */
	public static void executeFile(IConnection<?> connection, File file) {
		try {
			List<String> stringList = getContents(file);
			// An empty list stops here with a warning, so executeCommand is never called with no
			// commands.
			if(stringList.isEmpty()){
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.FileContentIsEmpty);
				return;
			}
			RegisterReadWriteHandler.INSTANCE.executeCommand(connection, stringList);
		} catch (IOException e) {
			// Only IOException is caught here; the dialog shows a fixed message, not the
			// exception's own text.
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.LoadFileError);
		}
	}

}
