package org.obvelin.tools.register.schedule;

/**
 * Implemented by UI elements whose schedule or stop state must follow ScheduleManager.
 */
public interface IScheduleListener {
	/**
	 * Notify the UI to update the state(schedule/stop).
	 */
	void updateState();
}
