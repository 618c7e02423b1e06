/*
 * Shows four of the plug-in's boolean preferences as check boxes in a grid layout. init binds the
 * page to the shared store from Preferences, the same one PreferenceInitializer fills with
 * defaults. Each editor writes back to its key when the user applies the page.
 */
package org.obvelin.tools.register;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	protected BooleanFieldEditor fReadAfterWriteEditor;

	protected BooleanFieldEditor fAutoWriteEditor;

	protected BooleanFieldEditor autoLoadEditor;

	protected BooleanFieldEditor showUBootAgentDialog;

	public PreferencePage() {
		super(GRID);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		// The key strings must match those in PreferenceInitializer; with a different key the
		// editor reads and writes a separate preference that has no default.
		fReadAfterWriteEditor = new BooleanFieldEditor("read after write", Messages.PreferencePage_ReadAfterWrite, getFieldEditorParent());
		fAutoWriteEditor = new BooleanFieldEditor("autowrite", Messages.PreferencePage_AutoWrite, getFieldEditorParent());
		autoLoadEditor = new BooleanFieldEditor("autoload", Messages.PreferencePage_AutoLoad, getFieldEditorParent());
		showUBootAgentDialog = new BooleanFieldEditor("show uboot dialog when connected by serial", Messages.PreferencePage_ShowUBootAgentDialog,
				getFieldEditorParent());

		// The order of the addField calls sets the display order, so auto-write appears above
		// read-after-write even though it is created second.
		addField(fAutoWriteEditor);
		addField(fReadAfterWriteEditor);
		addField(autoLoadEditor);
		addField(showUBootAgentDialog);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Delegates, so each editor resets to the default registered for its key.
		super.performDefaults();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Runs before the page builds its controls, so the field editors load from and store into
		// this shared store rather than a default one.
		IPreferenceStore preferenceStore = Preferences.getPreferenceStore();
		setPreferenceStore(preferenceStore);
	}

}
