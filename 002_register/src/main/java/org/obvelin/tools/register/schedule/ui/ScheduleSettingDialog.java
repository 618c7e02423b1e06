/*
 * Modal dialog that asks for a polling interval in milliseconds and, when built with the file
 * flag, an optional recording file. Every edit runs varify, which parses and range-checks the
 * interval and requires a path when recording is ticked. Through the overridden setErrorMessage,
 * the custom OK button is enabled only while no error is shown. OK just closes and leaves the
 * parsed interval and file in fields. Cancel and closing the window set the interval to -1, so
 * callers read getIntervalTime after open to tell the two apart.
 */
package org.obvelin.tools.register.schedule.ui;

import java.io.File;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.schedule.ScheduleManager;

/**
 * Auto Schedule Setting Dialog Box
 * 
 */
public class ScheduleSettingDialog extends TitleAreaDialog {
	/**
	 * These are custom button ids, so buttonPressed dispatches them itself rather than using the
	 * dialog's default OK and Cancel handling.
	 */
	int OK_BUTTON = 1025;
	int CANCEL_BUTTON = 1026;

	private String title;
	private Text timeText;
	/**
	 * Seeded from Preferences.getInterval() and shown in the time field when the panel is built.
	 */
	private int intervalTime = Preferences.getInterval();
	private boolean recordingToFile = false;
	Button recordingToFileButton;
	private Text fileText;
	private File file = null;
	private boolean fileSelectable = false;
	private Label filelabel;
	private Button browseFileButton;

	/**
	 * @param parentShell
	 * @param title
	 * @param withFile
	 *            whether the recording file can be selected
	 */
	public ScheduleSettingDialog(Shell parentShell, String title,
			boolean withFile) {
		super(parentShell);
		this.title = title;
		// The two-argument constructor leaves this false, so no file controls are created.
		this.fileSelectable = withFile;
	}

	/**
	 * @param parentShell
	 * @param title
	 */
	public ScheduleSettingDialog(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}

	/**
	 * Closing the window by its frame counts as a cancel, so the interval becomes -1.
	 */
	protected void handleShellCloseEvent() {
		handleCanceled();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite control = (Composite) super.createDialogArea(parent);
		Composite area = new Composite(control, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		area.setLayout(new GridLayout(3, false));
		createCommadPanel(area);
		setTitle(title);
		return area;
	}

	private void createCommadPanel(Composite area) {
		Label label = new Label(area, SWT.NONE);
		label.setText(Messages.TimeInterval + ":");
		timeText = new Text(area, SWT.BORDER);
		timeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The text is set before the modify listener is attached, so varify does not run before
		// the OK button exists.
		timeText.setText(intervalTime + "");
		timeText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				varify();
			}

		});
		label = new Label(area, SWT.NONE);
		label.setText(Messages.Unit_ms);

		// When fileSelectable is false, none of the file widgets are created and their fields stay
		// null.
		if (fileSelectable) {
			Group group = new Group(area, SWT.NONE);
			group.setLayout(new GridLayout(3, false));
			GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
			layoutData.horizontalSpan = 3;
			group.setLayoutData(layoutData);
			recordingToFileButton = new Button(group, SWT.CHECK);
			recordingToFileButton.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					setRecordingToFile(recordingToFileButton.getSelection());
					varify();

				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			recordingToFileButton.setText(Messages.PreferencePage_RecordingToFile);
			// The checkbox sits at the beginning, centred vertically, and spans all three group
			// columns.
			recordingToFileButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.CENTER, false, false, 3, 1));
			filelabel = new Label(group, SWT.NONE);
			filelabel.setText(Messages.PreferencePage_RecordingFile + ":");
			// Read-only, so a path arrives only from the browse dialog, whose setText call fires
			// this listener.
			fileText = new Text(group, SWT.READ_ONLY | SWT.BORDER);
			fileText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					varify();
				}

			});
			fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			browseFileButton = new Button(group, SWT.NONE);
			browseFileButton.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// A save dialog lets the user name a file that does not exist yet; a cancelled
					// dialog returns null and leaves the field unchanged.
					FileDialog fileDialog = new FileDialog(getParentShell(),
							SWT.SAVE);
					String open = fileDialog.open();
					if (open == null) {
						return;
					}
					fileText.setText(open);
					varify();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {

				}
			});
			browseFileButton.setText(Messages.Button_browse);
		}
		// Called here so the file label, field and browse button start disabled, since recording
		// starts unticked.
		updateButtonEnable();
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control buttonBar = super.createButtonBar(parent);
		// Runs only once the OK button exists, so the initial values are checked and OK starts
		// disabled if they fail.
		varify();
		return buttonBar;
	}

	protected void varify() {
		String text = timeText.getText().trim();
		if (text.length() == 0) {
			setErrorMessage(Messages.SheduleSettingDialog_PleaseInputTheTimeInterval);
			return;
		}
		try {
			// The parsed value is stored even when it then fails the minimum check; for example
			// "150" sets intervalTime to 150, shows the error and disables OK.
			intervalTime = Integer.parseInt(text);
			if (intervalTime < ScheduleManager.INTERVAL_TIME_MIN) {
				setErrorMessage(Messages.SheduleSettingDialog_TimeIntervalMustBeGreaterThan200);
				return;
			}
		} catch (NumberFormatException e) {
			setErrorMessage(Messages.SheduleSettingDialog_PleaseInputValidTimeIntervalSuchAs1000);
			return;
		}

		// Without recording, file keeps whatever it held before and no path is required.
		if (fileSelectable && isRecordingToFile()) {
			text = fileText.getText().trim();
			if (text.length() == 0) {
				setErrorMessage(Messages.SheduleSettingDialog_PleaseSelectTheFilePath);
				return;
			}
			file = new File(text);
		}
		setErrorMessage(null);
	}

	@Override
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
		// Every check in varify ends by calling this, so OK is enabled only when the message is
		// cleared with null.
		getButton(OK_BUTTON).setEnabled(newErrorMessage == null);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
		createButton(parent, OK_BUTTON, Messages.OK_BUTTON, false);
		createButton(parent, CANCEL_BUTTON, Messages.CANCEL_BUTTON, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (OK_BUTTON == buttonId) {
			handleOkPressed();
			return;
		}
		if (CANCEL_BUTTON == buttonId) {
			handleCanceled();
			return;
		}
	}

	void handleCanceled() {
		// -1 is below INTERVAL_TIME_MIN, so it cannot be mistaken for an accepted interval.
		setIntervalTime(-1);
		close();
	}

	private void handleOkPressed() {
		close();
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// The shell is packed to its preferred size, then one side grows so the shell is at least
		// 4:3. For example, a packed 300 by 300 shell gives tempX 400 and tempY 225 and becomes
		// 400 by 300.
		getShell().pack();
		Point size = getShell().getSize();
		int tempY = (int) (size.x * 0.75);
		int tempX = (int) (size.y * (4 / 3.0));
		getShell().setSize(Math.max(size.x, tempX), Math.max(size.y, tempY));
	}

	protected Point getInitialSize() {
		return new Point(400, 300);
	}

	/**
	 * Opens the dialog without file controls on a new shell, for trying the layout by hand.
	 */
	public static void main(String[] args) {
		ScheduleSettingDialog dialog = new ScheduleSettingDialog(new Shell(),
				"Auto Schedule Setting");
		dialog.open();
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isRecordingToFile() {
		return recordingToFile;
	}

	public void setRecordingToFile(boolean recordingToFile) {
		this.recordingToFile = recordingToFile;
		updateButtonEnable();
	}

	private void updateButtonEnable() {
		// The checkbox is null when the dialog was built without file controls, and in that case
		// the other file widgets are null too.
		if (recordingToFileButton == null) {
			return;
		}
		browseFileButton.setEnabled(recordingToFile);
		filelabel.setEnabled(recordingToFile);
		fileText.setEnabled(recordingToFile);
	}
}
