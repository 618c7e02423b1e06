/*
 * Starts a read of the currently active view, choosing the read method by the view's type: a
 * memory view, a register editor or an I2C view. Each branch checks that there is something to
 * read before it hands the work to RegisterReadWriteHandler. Unlike the per-view actions, this one
 * is global: any read, write or running schedule turns it off, whichever view started it.
 */
package org.obvelin.tools.register.ui.actions;

import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.Channels;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.views.I2CView;
import org.obvelin.tools.register.ui.views.MemoryView;
import org.obvelin.tools.register.ui.views.RegisterEditorView;

public class ReadAction extends Action implements RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {

	private String ID = ReadAction.class.getName();

	public ReadAction(String label, ImageDescriptor imgae) {
		super(label, imgae);
		setId(ID);
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	/**
	 * Walks from the workbench to the active part and returns with no message if any step is
	 * missing; a part of any other type does nothing.
	 */
	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return;
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null)
			return;
		IWorkbenchPage page = window.getActivePage();
		if (page == null)
			return;

		IWorkbenchPart activePart = page.getActivePart();
		if (activePart instanceof MemoryView) {

			// A memory read needs a start address, so a null address shows a warning instead of
			// starting the read.
			if (((MemoryView) activePart).getStartAddress() == null) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.MemoryEditor_Please_Input_StartAddress_Or_Select_An_Address);
				return;
			}
			// The last argument passes the channel's uBoot state to the memory read.
			RegisterReadWriteHandler.INSTANCE.executeReadDDR(((MemoryView) activePart), false, Channels.INSTANCE.isuBoot());

		} else if (activePart instanceof RegisterEditorView) {
			List<Register> registers = ((RegisterEditorView) activePart).getRegisters();
			if (registers == null || registers.isEmpty()) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ScheduleAction_Empty_Register);
				return;
			}
			// Register editors are read all at once through the handler rather than through a Job
			// as the I2C branch is.
			RegisterReadWriteHandler.INSTANCE.executeReadRegisterAll(((RegisterEditorView) activePart), false);
		} else if (activePart instanceof I2CView) {
			// I2C reads are refused in uBoot mode before the register list is looked at; this
			// branch takes the shell from Display.getCurrent rather than getDefault.
			if (Channels.INSTANCE.isuBoot()) {
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
				return;
			}
			List<Register> registers = ((I2CView) activePart).getRegisters();
			if (registers == null || registers.isEmpty()) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ScheduleAction_Empty_Register);
				return;
			}
			// The handler may return no job, in which case nothing is scheduled and no message
			// appears.
			Job job = RegisterReadWriteHandler.INSTANCE.createReadI2cRegisterJob(((I2CView) activePart), registers, false);
			if (job != null) {
				job.schedule();
			}
		}
	}

	@Override
	public void readStarted() {
		// Turns off for any read in any view, since this action acts on whatever view is active.
		setEnabled(false);
	}

	@Override
	public void readFinished() {
		// On finish the action stays off while a schedule is running, so reads cannot overlap with
		// a scheduled read loop.
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

	@Override
	public void writeStarted() {
		setEnabled(false);
	}

	@Override
	public void writeFinished() {
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

	@Override
	public void updateState() {
		// Turned on exactly when no schedule is running, whatever view owns it.
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

}
