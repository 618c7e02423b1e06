/*
 * Singleton that starts and stops the AutoReceiver polling job and keeps the UI in step with it.
 * schedule passes the interval and view part to the receiver, starts it and marks itself running.
 * stop reverses this and clears the view part, and both then notify registered IScheduleListeners
 * on the UI thread. register attaches it to the active workbench window as a part and perspective
 * listener. Only perspective activation does work: it refreshes the register explorer whenever the
 * HiReg perspective becomes active.
 */
package org.obvelin.tools.register.schedule;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.perpectives.HiRegPerspective;
import org.obvelin.tools.register.ui.views.IDEHelper;
import org.obvelin.tools.register.ui.views.RegisterExplorer;

public class ScheduleManager implements IPartListener2, IPerspectiveListener {
	public static final ScheduleManager INSTANCE = new ScheduleManager();
	AutoReceiver receiver = AutoReceiver.INSTANCE;
	private Vector<IScheduleListener> listeners = new Vector<IScheduleListener>();
	/**
	 * Polling interval in milliseconds that the receiver starts with before any schedule call
	 * changes it.
	 */
	public static final int INTERVAL_TIME_DEFAULT = 1000;
	/**
	 * This is the lowest interval accepted.
	 */
	public static final int INTERVAL_TIME_MIN = 200;

	private ScheduleManager() {
	}

	private boolean running = false;
	private IViewPart viewPart = null;

	public boolean isRunning() {
		return running;
	}

	public void addScheduleListener(IScheduleListener listener) {
		// Listeners are matched with equals, so adding the same one twice leaves a single entry,
		// and removing an absent one does nothing.
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public void removeScheduleListener(IScheduleListener l) {
		if (!listeners.contains(l)) {
			return;
		}
		listeners.remove(l);
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public IViewPart getViewPart() {
		return viewPart;
	}

	public void setViewPart(IViewPart viewPart) {
		this.viewPart = viewPart;
	}

	public void schedule(int time, IViewPart viewPart) {
		receiver.setIntervalTime(time);
		receiver.setViewPart(viewPart);
		setViewPart(viewPart);

		// The receiver's flag must be set before it is scheduled, because its loop exits at once
		// when the flag is false.
		receiver.setRunning(true);
		receiver.schedule();
		running = true;
		updateActionState();
	}

	private void updateActionState() {

		for (final IScheduleListener l : listeners) {
			// Each listener runs later on the UI thread, after running has already been updated
			// here, so updateState sees the new state.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					l.updateState();
				}
			});
		}
	}

	public void stop() {
		stop(viewPart);
	}

	public void stop(IViewPart viewPart) {
		// The receiver is stopped first, so its loop ends and its pending read job is cancelled
		// before listeners learn of the change.
		receiver.stop();
		setRunning(false);
		setViewPart(null);
		updateActionState();
	}

	public void register() {
		// The flag is set only once a part service was found, so a failed attempt can be retried
		// by a later call.
		if (registered)
			return;
		IWorkbenchWindow awb = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (awb == null)
			return;
		IPartService ps = awb.getPartService();
		if (ps != null) {
			ps.addPartListener(INSTANCE);
			registered = true;
		}
		awb.addPerspectiveListener(this);
	}

	boolean registered = false;

	public void unregister() {
		IWorkbenchWindow awb = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (awb == null)
			return;
		IPartService ps = awb.getPartService();
		if (ps != null) {
			ps.removePartListener(INSTANCE);
			registered = false;
		}
		awb.removePerspectiveListener(this);
		setViewPart(null);

	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	/**
	 * Asks the user whether to take over the working schedule.
	 * 
	 * @return true - user want to take over the schedule.
	 */
	public boolean promptToStopSchedule() {
		// Blocks until the user answers, returning true for yes and false for no or closing the
		// question.
		return MessageDialog
				.openQuestion(
						Display.getDefault().getActiveShell(),
						Messages.Confirm,
						Messages.ScheduleAction_Schedule_is_working_wether_to_take_over_it);
	}

	@Override
	public void perspectiveActivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		if (perspective == null) {
			return;
		}
		// Only this tool's perspective triggers a refresh; a RuntimeException from the explorer is
		// printed so that the perspective switch still completes.
		if (HiRegPerspective.ID.equals(perspective.getId())) {
			IViewPart explorer = IDEHelper.getViewPart(RegisterExplorer.ID);
			if (explorer instanceof RegisterExplorer) {
				try {
					((RegisterExplorer) explorer).activeConnectionChanged();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
	}
}
