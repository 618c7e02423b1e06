/*
 * Base class for write actions whose enabled state follows a global rule: any read or write in
 * progress, or any running schedule, turns the action off. Both constructors register the instance
 * with RegisterReadWriteHandler and ScheduleManager, and subclasses supply the actual write by
 * overriding run.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;

public abstract class WriteAction extends Action implements RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {

	private String ID = WriteAction.class.getName();

	public WriteAction(String label, ImageDescriptor imgae) {
		super(label, imgae);
		setId(ID);
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	public WriteAction(String label) {
		super(label);
		setId(ID);
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	/**
	 * Does nothing here; a subclass that does not override run gets an action with no effect.
	 */
	public void run() {

	}

	@Override
	public void readStarted() {
		// Turns off for every read, whichever view started it.
		setEnabled(false);
	}

	@Override
	public void readFinished() {
		// On finish the action stays off if a schedule is still running, so writes cannot
		// interleave with scheduled reads.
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
		setEnabled(!ScheduleManager.INSTANCE.isRunning());
	}

}
