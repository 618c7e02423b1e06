/*
 * String keys for schedule settings: interval, recording flag, recording file.
 */
package org.obvelin.tools.register.schedule;

public interface Constants {
	static final String TIME_INTERVAL = "timeInterval";
	static final String RECORDING = "recording";
	static final String RECORDING_FILE = "recording_file";

}
