/*
 * Tracks only the enabled state of a per-view remove-all action; it adds no run behaviour of its
 * own. The action is off while a read, write or schedule is busy with the view part given at
 * construction, and on otherwise.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewPart;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;

public class RemoveAllAction extends Action implements RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {

	private String ID = RemoveAllAction.class.getName();
	private IViewPart viewPart;

	public RemoveAllAction(String label, ImageDescriptor imgae, IViewPart viewPart) {
		super(label, imgae);
		setId(ID);
		this.viewPart = viewPart;
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	@Override
	public void readStarted() {
		// Another view's read leaves this action on.
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart);
	}

	@Override
	public void readFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart) {
			setEnabled(true);
		} else {
			// For its own view, finishing falls back to the schedule rule, so the action stays off
			// if this view also owns a running schedule.
			updateState();
		}
	}

	@Override
	public void writeStarted() {
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart);
	}

	@Override
	public void writeFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart) {
			setEnabled(true);
		} else {
			updateState();
		}
	}

	@Override
	public void updateState() {
		if (ScheduleManager.INSTANCE.isRunning()) {
			setEnabled(ScheduleManager.INSTANCE.getViewPart() != viewPart);
		} else {
			setEnabled(true);
		}
	}
}
