/*
 * Gives static typed access to the plugin preference store for a polling interval, a recording
 * file path and several on/off switches. Every getter and setter goes through the one store
 * captured when the class is initialized, so values written here are what later reads see. Some
 * reads add fallbacks: the interval is raised to the schedule minimum and an empty recording path
 * becomes a fixed relative path.
 */
package org.obvelin.tools.register;

import org.eclipse.jface.preference.IPreferenceStore;
import org.obvelin.tools.register.schedule.ScheduleManager;

public class Preferences {
	/**
	 * Resolved once at class load from the plugin activator; the null checks in some accessors
	 * return a neutral value if no store was obtained.
	 */
	static IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	public static final String INTERVAL = "interval";
	public static final String RECORDING_FILE = "recording file";
	public static final String READ_AFTER_WRITE = "read after write";
	public static final String AUTO_WRITE = "autowrite";
	public static final String RECORDING_TO_FILE = "recording to file";
	public static final String AUTO_LOAD = "autoload";
	public static final String SHOW_UBOOT_DIALOG_WHEN_CONNECTED_BY_SERIAL = "show uboot dialog when connected by serial";

	public static IPreferenceStore getPreferenceStore() {
		return store;
	}

	public static int getInterval() {
		// A JFace store returns 0 for an unset int key, so an unset or too-small value reads as
		// ScheduleManager.INTERVAL_TIME_MIN, while a larger stored value is returned unchanged.
		int interval = store.getInt(INTERVAL);
		if (interval < getMinInterval()) {
			interval = getMinInterval();
		}
		return interval;
	}

	public static int getMinInterval() {
		return ScheduleManager.INTERVAL_TIME_MIN;
	}

	/**
	 * The fallback path applies when the store returns null or the empty string of an unset
	 * preference.
	 */
	public static String getRecordingFile() {
		String f = store.getString(RECORDING_FILE);
		if (f != null && f.length() > 0) {
			return f;
		}
		return "Resources/HiReg/recording.data";
	}

	public static void setRecordingFile(String f) {
		store.setValue(RECORDING_FILE, f);
	}

	public static String getChipHome() {
		return "Resources/HiReg/ChipHome";
	}

	public static void setInterval(int interval) {
		store.setValue(INTERVAL, interval);
	}

	public static boolean isAutoLoad() {
		return store.getBoolean(AUTO_LOAD);
	}

	public static boolean isReadAfterWrite() {
		return store.getBoolean(READ_AFTER_WRITE);
	}

	public static void setReadAfterWrite(boolean b) {
		store.setValue(READ_AFTER_WRITE, b);
	}

	public static boolean isRecordingToFile() {
		// With no store, recording reports as off instead of throwing.
		if (store == null) {
			return false;
		}
		return store.getBoolean(RECORDING_TO_FILE);
	}

	public static void setRecordingToFile(boolean b) {
		store.setValue(RECORDING_TO_FILE, b);
	}

	public static boolean isAutoWrite() {
		return store.getBoolean(AUTO_WRITE);
	}

	public static void setAutoWrite(boolean b) {
		store.setValue(AUTO_WRITE, b);
	}

	public static boolean isUBootDialogShownIfSerial() {
		if (store == null) {
			return false;
		}
		return store.getBoolean(SHOW_UBOOT_DIALOG_WHEN_CONNECTED_BY_SERIAL);
	}

	public static void setUBootDialogShownIfSerial(boolean b) {
		// With no store the new setting is dropped without notice.
		if (store == null) {
			return;
		}
		store.setValue(SHOW_UBOOT_DIALOG_WHEN_CONNECTED_BY_SERIAL, b);
	}

}
