/*
 * A check-box toolbar action that starts and stops a repeating schedule for one view part. When it
 * is turned on, run checks for a live connection, checks that the view has something to schedule,
 * offers to stop any other running schedule and then opens a settings dialog; the chosen interval
 * and recording options are saved in Preferences before ScheduleManager.schedule is called. The
 * running flag drives the icon and the checked state together, and updateState keeps it in step
 * with whichever part ScheduleManager says owns the schedule.
 */
package org.obvelin.tools.register.ui.actions;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.schedule.ui.ScheduleSettingDialog;
import org.obvelin.tools.register.ui.views.MemoryView;
import org.obvelin.tools.register.ui.views.RegisterEditorView;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareView;

public class ScheduleAction extends Action implements IScheduleListener {

	private String ID = ScheduleAction.class.getName();

	/**
	 * Loaded once per instance; updateImage swaps between these two to show whether this view's
	 * schedule is running.
	 */
	protected ImageDescriptor onIMG = ImageFactory.getImageDescriptor("/icons/actions/schedule_running.ico");
	protected ImageDescriptor offIMG = ImageFactory.getImageDescriptor("/icons/actions/schedule_stop.ico");

	/**
	 * Set only through setRunning, which keeps the icon and the checked state in step with it.
	 */
	private boolean running = false;
	private IViewPart part;

	public ScheduleAction(IViewPart part) {
		// An empty label with AS_CHECK_BOX makes this an icon-only toggle; the tool tip set below
		// is the only text.
		super("", IAction.AS_CHECK_BOX);
		setId(ID);
		setToolTipText(Messages.ScheduleAction_ToolTip);
		this.part = part;
		// Sets the stopped icon and an unchecked state before the action is first shown.
		setRunning(false);

		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	/**
	 * JFace flips the checked state before run is called, so every early exit below calls
	 * setChecked(false) to leave the box unticked when nothing was started.
	 */
	public void run() {
		if (isRunning()) {
			// Stops only this part's schedule; the running flag itself is updated later through
			// updateState when ScheduleManager notifies its listeners.
			ScheduleManager.INSTANCE.stop(part);
			setChecked(false);
		} else {
			IConnection<?> con = ConnectionManager.INSTANCE.getActiveConnection();
			if (con == null || !con.isConnected()) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ReadWriteHandler_No_Connection_Found);
				setChecked(false);
				return;
			}
			if (part instanceof FileDeviceCompareView) {
				if (((FileDeviceCompareView) part).getItems().isEmpty()) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ScheduleAction_Empty_Table);
					setChecked(false);
					return;
				}
			} else if (part instanceof RegisterEditorView) {
				if (((RegisterEditorView) part).getRegisters().isEmpty()) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ScheduleAction_Empty_Register);
					setChecked(false);
					return;
				}
			} else if (part instanceof MemoryView) {
				// A start address of -1 means none has been set, so a memory view cannot be
				// scheduled until one is entered.
				if (((MemoryView) part).getDDdrTableModel().getViewerDefine().getStartAddress() == -1) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ScheduleAction_Please_Input_StartAddress_First);
					setChecked(false);
					return;
				}
			}

			// Only one schedule runs at a time: if another is active the user must agree to stop
			// it, and refusing leaves this action unchecked.
			boolean busy = ScheduleManager.INSTANCE.isRunning();
			if (busy) {
				boolean stop = ScheduleManager.INSTANCE.promptToStopSchedule();
				if (!stop) {
					setChecked(false);
					return;
				} else {
					ScheduleManager.INSTANCE.stop();
				}
			}

			openConfigerDialog();
		}
	}

	/**
	 * Only a register editor view can record to a file; for compare and memory views the dialog is
	 * opened with recording turned off.
	 */
	private void openConfigerDialog() {
		boolean isRecordingToFile = false;
		if (part instanceof RegisterEditorView) {
			isRecordingToFile = true;
		} else if (part instanceof FileDeviceCompareView) {
			isRecordingToFile = false;
		} else if (part instanceof MemoryView) {
			isRecordingToFile = false;
		}

		ScheduleSettingDialog ssd = new ScheduleSettingDialog(Display.getDefault().getActiveShell(), Messages.ScheduleAction_ScheduleSettingDialog_Title,
				isRecordingToFile);
		ssd.open();
		int time = ssd.getIntervalTime();

		// An interval of -1 comes back when the dialog gave no interval, and the action is
		// unchecked without saving anything.
		if (time == -1) {
			setChecked(false);
			return;
		}
		Preferences.setInterval(time);
		// The recording choice is read back and saved only for views that offered it, so other
		// views keep the stored preference unchanged.
		if (isRecordingToFile) {
			isRecordingToFile = ssd.isRecordingToFile();
			Preferences.setRecordingToFile(isRecordingToFile);
		}

		if (isRecordingToFile) {
			File file = ssd.getFile();
			// The recording file's folder is created if missing. If that fails nothing is scheduled
			// and the checkbox is set back off.
			File parent = file.getParentFile();
			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					setChecked(false);
					return;
				}
			}
			// The absolute path is stored so the scheduler writes to the same file wherever the
			// working folder is.
			Preferences.setRecordingFile(file.getAbsolutePath());
		}
		// The flag is set before scheduling so the icon and checked state already show running
		// when the manager starts and notifies listeners.
		setRunning(true);
		ScheduleManager.INSTANCE.schedule(time, part);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Calls setChecked as well as changing the image, so the check box always matches the running
	 * flag.
	 */
	private void updateImage() {
		if (running) {
			setImageDescriptor(onIMG);
			setChecked(true);
		} else {
			setImageDescriptor(offIMG);
			setChecked(false);
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
		updateImage();
	}

	@Override
	public void updateState() {
		// Running is true only when the manager's current part is this action's part, so starting
		// a schedule in another view turns this one off.
		setRunning((ScheduleManager.INSTANCE.getViewPart() == part));
	}
}
