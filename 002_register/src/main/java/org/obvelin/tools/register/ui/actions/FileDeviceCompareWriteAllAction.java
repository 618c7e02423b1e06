/*
 * Writes the comparison table's values to the device for each row that differs from its tempValue,
 * then reads those addresses back into tempValue. run requires a connected connection and a
 * non-empty list. writeall builds a ReadData of the changed addresses, asks for confirmation above
 * 50 entries, and schedules the handler's write job. The job listener reuses the same ReadData to
 * drive the read-back, so the write and read phases share its key set. Enablement matches the
 * reload action: off during any read or write and while a schedule runs.
 */
package org.obvelin.tools.register.ui.actions;

import java.util.List;
import java.util.Set;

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
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterComm;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.ReadData;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareItem;

public class FileDeviceCompareWriteAllAction extends Action implements
		RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {
	/**
	 * Rows whose value is written and whose tempValue receives the value read back after a
	 * successful write.
	 */
	private List<FileDeviceCompareItem> items;
	private TableViewer tableViewer;
	private IViewPart viewPart;

	public FileDeviceCompareWriteAllAction() {
		setId(FileDeviceCompareWriteAllAction.class.getName());
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	public FileDeviceCompareWriteAllAction(String text,
			List<FileDeviceCompareItem> items, TableViewer tableViewer,
			ImageDescriptor imageDescriptor, IViewPart viewPart) {
		setImageDescriptor(imageDescriptor);
		setText(text);
		setToolTipText(getText());
		setId(FileDeviceCompareWriteAllAction.class.getName());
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
				if (items.isEmpty()) {
					MessageDialog.openWarning(Display.getDefault()
							.getActiveShell(), Messages.Warning,
							Messages.ScheduleAction_Empty_Table);
					return;
				}
				try {
					writeall();
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
					MessageDialog.openError(Display.getDefault()
							.getActiveShell(), Messages.Error,
							Messages.ReadWriteHandler_InvalidHexString_Exception);
				}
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

	private void writeall() throws InvalidHexStringException {
		final ReadData rd = new ReadData();
		for (FileDeviceCompareItem item : items) {
			String value = item.getValue();
			// Only rows with a non-null value that differs from tempValue are queued. For example,
			// value 0x10 with tempValue 0x10 is skipped, while a row with a null tempValue is
			// always queued.
			if (value != null && !value.equals(item.getTempValue())) {
				rd.put(item.getAddress(), item.getValue());
			}
		}

		// Counts the keys in ReadData, so the checks below apply to the addresses actually
		// written.
		int size = rd.getKeySet().size();
		if (size == 0) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),
					Messages.Warning, Messages.All_the_data_are_the_same);
			return;
		}
		// Exactly 50 changed addresses are written without asking; 51 or more need confirmation.
		if (size > 50) {
			boolean openConfirm = MessageDialog.openConfirm(Display.getDefault()
					.getActiveShell(), Messages.Confirm,
					Messages.Writing_data_may_take_a_moment_are_you_sure_going_on);
			if (!openConfirm) {
				return;
			}
		}
		Job writeWithJob = RegisterReadWriteHandler.INSTANCE.createWriteJob(
				viewPart, rd);
		// A null job means nothing is written and no read-back happens.
		if (writeWithJob == null) {
			return;
		}
		writeWithJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// done runs on the job thread. A non-OK result skips the read-back entirely and
				// leaves every tempValue as before.
				if (event.getResult().isOK()) {
					IConnection<?> activeConnection = ConnectionManager.INSTANCE
							.getActiveConnection();
					if (activeConnection != null && activeConnection.isConnected()) {
						// after writing the data, force to re-read them from
						// device
						Set<String> keySet = rd.getKeySet();
						for (String string : keySet) {
							try {
								rd.put(string, null);
							} catch (InvalidHexStringException e) {
								e.printStackTrace();
							}
						}
						try {
							RegisterComm.INSTANCE.readWordValueAt(activeConnection, rd);
							for (FileDeviceCompareItem item : items) {
								// The item address is put into the regular hex form before lookup;
								// a null result leaves that row's tempValue unchanged.
								String value = rd.getValue(DataHelper.toRegularHexString(item.getAddress(), true));
								if (value!=null) {
									item.setTempValue(value);
								}
							}
							// The refresh is posted asynchronously because this code runs on the
							// job thread.
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									tableViewer.refresh();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									MessageDialog.openError(Display
											.getDefault()
											.getActiveShell(), Messages.Error,
											Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
								}
							});
						}
					} else {
						// The connection was lost between the write and the read-back; syncExec
						// blocks the job thread until the modal error dialog is closed.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								MessageDialog
										.openError(
												Display.getDefault().getActiveShell(),
												Messages.Error,
												Messages.ReadWriteHandler_No_Connection_Found);
							}
						});
					}
				}
			}
		});
		// Unlike the reload job, this job is not marked as a user job.
		writeWithJob.schedule();
	}

	/**
	 * Any read or write disables this action, whatever view started it.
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

	public void updateState() {
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

}
