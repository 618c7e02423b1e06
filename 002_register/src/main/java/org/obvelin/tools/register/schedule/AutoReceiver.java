/*
 * Polls the device from a background job while its running flag is set. When the read/write
 * handler is idle and a connection is active, it posts a UI-thread task that asks the handler for
 * an auto-read job for the stored view and schedules it. It then sleeps for the interval.
 * ScheduleManager sets the interval and view part before scheduling this single instance, and stop
 * clears the flag and cancels the last read job.
 */
package org.obvelin.tools.register.schedule;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;

public class AutoReceiver extends Job {

	private IViewPart viewPart;
	public static final AutoReceiver INSTANCE = new AutoReceiver(Messages.AutoReceive);

	private AutoReceiver(String name) {
		super(name);
	}

	private int intervalTime = ScheduleManager.INTERVAL_TIME_DEFAULT;

	/**
	 * Volatile so that a stop from the UI thread is seen by the polling loop at its next check.
	 */
	private volatile boolean running = false;
	Job job = null;

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		while (isRunning()) {
			// While a read or write is in progress, the loop only sleeps and tries again.
			if (isBusy()) {
				try {
					Thread.sleep(intervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			if (ConnectionManager.INSTANCE.getActiveConnection() != null) {
				Display display = Display.getDefault();
				if (display != null) {
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							// Busy is checked again because the handler may have started work
							// between posting this task and its run on the UI thread.
							if (!isBusy()) {
								job = RegisterReadWriteHandler.INSTANCE
										.handleAutoRead(getViewPart());
								if (job != null) {
									job.schedule();
								}
							}
						}
					});
				}
			}

			try {
				Thread.sleep(intervalTime);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
		}
		// Once the flag drops, the last read job is cancelled so that no read continues after the
		// loop.
		if (job != null) {
			job.cancel();
		}
		return Status.OK_STATUS;
	}

	public void stop() {
		setRunning(false);
		if (job != null) {
			job.cancel();
		}
	}

	private synchronized boolean isBusy() {
		return RegisterReadWriteHandler.INSTANCE.isBusy();
	}

	/**
	 * @return the viewPart
	 */
	public IViewPart getViewPart() {
		return viewPart;
	}

	/**
	 * @param viewPart
	 *            the viewPart to set
	 */
	public void setViewPart(IViewPart viewPart) {
		this.viewPart = viewPart;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intevalTime) {
		this.intervalTime = intevalTime;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
