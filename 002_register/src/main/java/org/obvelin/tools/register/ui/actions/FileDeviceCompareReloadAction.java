/*
 * Re-reads device values for the comparison rows in a background job and refreshes the table when
 * the job succeeds. run first requires an active, connected connection and a non-empty items list.
 * It then calls reloadData, which gets the job from RegisterReadWriteHandler. The listener
 * callbacks disable the action during any read or write, whatever view started it, and keep it
 * disabled while a schedule runs.
 */
package org.obvelin.tools.register.ui.actions;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareItem;

public class FileDeviceCompareReloadAction extends Action implements
		RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {
	/**
	 * Handed straight to the reload job together with viewPart; the table is refreshed afterwards
	 * to show the result.
	 */
	private List<FileDeviceCompareItem> items;
	private TableViewer tableViewer;
	private IViewPart viewPart;

	public FileDeviceCompareReloadAction() {
		setId(FileDeviceCompareReloadAction.class.getName());
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	public FileDeviceCompareReloadAction(String text,
			List<FileDeviceCompareItem> items, TableViewer tableViewer,
			ImageDescriptor imageDescriptor, IViewPart viewPart) {
		setImageDescriptor(imageDescriptor);
		setText(text);
		setToolTipText(getText());
		setId(FileDeviceCompareReloadAction.class.getName());
		this.items = items;
		this.tableViewer = tableViewer;
		this.viewPart = viewPart;
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		IConnection<?> activeConnection = ConnectionManager.INSTANCE
				.getActiveConnection();
		if (activeConnection != null) {
			if (activeConnection.isConnected()) {
				// With nothing to compare it warns and creates no job.
				if (items.isEmpty()) {
					MessageDialog.openWarning(Display.getDefault()
							.getActiveShell(), Messages.Error,
							Messages.ScheduleAction_Empty_Table);
					return;
				}

				reloadData();
			} else {
				MessageDialog.openWarning(Display.getDefault()
						.getActiveShell(), Messages.Warning,
						Messages.ReadWriteHandler_No_Connection_Found);
			}
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),
					Messages.Warning,
					Messages.ReadWriteHandler_No_Connection_Found);
		}
	}

	private void reloadData() {
		Job job = RegisterReadWriteHandler.INSTANCE
				.createReloadRegisterComapareDataJob(items, viewPart);
		// With no job there is nothing to schedule or listen to.
		if (job == null) {
			return;
		}
		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(final IJobChangeEvent event) {
				// done runs on the job's thread, so the refresh is posted to the UI thread. A
				// failed or cancelled result leaves the table as it was.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						IStatus result = event.getResult();
						if (result.isOK()) {
							if (tableViewer != null) {
								tableViewer.refresh();
							}
						}
					}
				});
			}

		});
		// Marks the job as user-initiated so the workbench gives progress feedback for it.
		job.setUser(true);
		job.schedule();
	}

	/**
	 * Unlike the open action, any read or write disables this one, regardless of its view part.
	 */
	public void readStarted() {
		setEnabled(false);
	}

	public void readFinished() {
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

	public void writeStarted() {
		setEnabled(false);
	}

	public void writeFinished() {
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

	/**
	 * With no schedule running it is enabled; a running schedule disables it for every view.
	 */
	public void updateState() {
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

}
