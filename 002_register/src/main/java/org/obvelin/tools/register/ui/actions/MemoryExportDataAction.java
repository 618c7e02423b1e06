/*
 * Opens an export dialog for the data held by the active memory view, with the same enable and
 * disable rules as the other per-view actions. run walks from the workbench to the active page and
 * gives up quietly if any step is null. It acts only when the active part is a MemoryView, and it
 * warns instead of opening the dialog when that view's table model holds no bytes. The listener
 * callbacks switch the action off while a read, write or schedule is busy with the view part
 * passed to the constructor.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.MemoryExportDialog;
import org.obvelin.tools.register.ui.views.MemoryView;

public class MemoryExportDataAction extends Action implements RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {

	private String ID = MemoryExportDataAction.class.getName();

	private IViewPart part;

	public MemoryExportDataAction(String label, ImageDescriptor imgae, IViewPart iViewPart) {
		super(label, imgae);
		setId(ID);
		this.part = iViewPart;
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	/**
	 * The dialog is built from the currently active part, not from the stored part field, which is
	 * used only for enable state.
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
			byte[] data = ((MemoryView) activePart).getDDdrTableModel().getData();
			// A null array and a zero-length array both count as nothing to export and show the
			// same warning.
			if(data==null||data.length==0){
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.MemoryEditor_No_data_to_export);
				return;
			}
				
			// The dialog gets the table model itself rather than the byte array just checked.
			MemoryExportDialog dialog = new MemoryExportDialog(Display.getDefault().getActiveShell(), ((MemoryView) activePart).getDDdrTableModel(),
					Messages.Export_Data);
			dialog.open();
		}
	}

	@Override
	public void readStarted() {
		// The action turns off only when the handler's busy view is this action's own part.
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != part);
	}

	@Override
	public void readFinished() {
		// When its own part's job ends, the action still stays off while a schedule runs; in any
		// other case it is turned back on.
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != part) {
			setEnabled(true);
		} else {
			setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}

	@Override
	public void writeStarted() {
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != part);
	}

	@Override
	public void writeFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != part) {
			setEnabled(true);
		} else {
			setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}

	@Override
	public void updateState() {
		// A running schedule turns the action off only in the view that owns the schedule.
		if (ScheduleManager.INSTANCE.isRunning()) {
			setEnabled(ScheduleManager.INSTANCE.getViewPart() != part);
		} else {
			setEnabled(true);
		}
	}

}
