/*
 * Registers default values in the plug-in's shared preference store. The key strings here have to
 * match the ones PreferencePage binds its editors to, or the editors will not see these defaults.
 */
package org.obvelin.tools.register;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.obvelin.tools.register.schedule.ScheduleManager;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Preferences.store;
		// The default schedule interval comes from ScheduleManager's constant, so it lives in one
		// place.
		store.setDefault("interval", ScheduleManager.INTERVAL_TIME_DEFAULT);
		store.setDefault("autowrite", true);
		store.setDefault("read after write", true);
		store.setDefault("autoload", true);
		// Neither this key nor "interval" has an editor on PreferencePage, so the page never
		// changes these defaults.
		store.setDefault("recording to file", false);
		store.setDefault("show uboot dialog when connected by serial", true);
	}

}
