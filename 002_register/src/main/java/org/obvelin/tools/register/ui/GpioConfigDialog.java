/*
 * Edits one GPIO setting (group id, bit, direction, level) and sends it to the device as a read or
 * write job through RegisterReadWriteHandler. setGpioConfig copies the widgets into the shared
 * gpioConfig before either job is built, and refreshUI copies gpioConfig back into the widgets
 * once a read finishes. A successful write is followed by a read of the same settings. Job results
 * arrive off the display thread, so errors and widget updates are posted with asyncExec. The Read
 * and Set buttons are enabled only while verify accepts the group id.
 */
package org.obvelin.tools.register.ui;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.gpio.GpioConfig;

public class GpioConfigDialog extends TitleAreaDialog {

	private String title;
	private Text groupText;
	private Combo bitCombo;
	private Combo dirCombo;
	private Combo levelCombo;
	/**
	 * Shared by both jobs: the widgets are written into it before a job is created, and after a
	 * read job refreshUI uses its bit, direction and level values directly as combo indices.
	 */
	private GpioConfig gpioConfig = new GpioConfig();
	private Button readButton;
	private Button setButton;

	private static final String INPUT_ITEM = Messages.GpioConfigDialog_INPUTITEM;
	private static final String OUTPUT_ITEM = Messages.GpioConfigDialog_OUTPUTITEM;
	private static final String LOW_LEVEL_ITEM = Messages.GpioConfigDialog_LEVEL_LOWITEM;
	private static final String HIGH_LEVEL_ITEM = Messages.GpioConfigDialog_LEVEL_HIGHITEM;
	/**
	 * This matches either "0x" followed by 1 to 8 hex digits, or up to 10 decimal digits, which a
	 * long always holds. The "||" adds an empty alternative, so an empty string also matches, and
	 * verify rejects that case on its own.
	 */
	private static Pattern groupIdPattern = Pattern.compile("(0x[0-9a-fA-F]{1,8})||([0-9]{0,10})");

	public GpioConfigDialog(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout());
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createContent(area);
		createAction(area);
		// initArea runs last because its verify call enables or disables readButton and setButton,
		// which createAction has just made.
		initArea();
		return area;
	}

	private void createContent(Composite area) {
		Composite contentArea = new Composite(area, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.horizontalSpacing = 20;
		layout.verticalSpacing = 20;
		layout.marginBottom = 20;
		contentArea.setLayout(layout);
		contentArea.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

		Label goupLabel = new Label(contentArea, SWT.NONE);
		goupLabel.setText("GPIO group");
		groupText = new Text(contentArea, SWT.BORDER);
		groupText.setLayoutData(createComboAndTextLayoutData());
		groupText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Checked on every change so the action buttons follow the group id as it is
				// typed.
				verify();
			}
		});

		Label bitLabel = new Label(contentArea, SWT.NONE);
		bitLabel.setText(Messages.GpioConfigDialog_BIT);
		// Read-only combos allow only the listed items, so setGpioConfig sees one of the items set
		// in initArea.
		bitCombo = new Combo(contentArea, SWT.BORDER | SWT.READ_ONLY);
		bitCombo.setLayoutData(createComboAndTextLayoutData());

		Label directionLable = new Label(contentArea, SWT.NONE);
		directionLable.setText(Messages.GpioConfigDialog_DIRECTION);
		dirCombo = new Combo(contentArea, SWT.BORDER | SWT.READ_ONLY);
		dirCombo.setLayoutData(createComboAndTextLayoutData());

		Label levelLabel = new Label(contentArea, SWT.NONE);
		levelLabel.setText(Messages.GpioConfigDialog_LEVEL);
		levelCombo = new Combo(contentArea, SWT.BORDER | SWT.READ_ONLY);
		levelCombo.setLayoutData(createComboAndTextLayoutData());
	}

	private void createAction(Composite area) {
		Composite actionArea = new Composite(area, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 50;
		actionArea.setLayout(layout);
		actionArea.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		readButton = new Button(actionArea, SWT.NONE);
		readButton.setLayoutData(createButtonLayoutData());
		readButton.setText(Messages.GpioConfigDialog_READ_BUTTON);
		readButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleReadGpio();
			}
		});
		setButton = new Button(actionArea, SWT.NONE);
		setButton.setLayoutData(createButtonLayoutData());
		setButton.setText(Messages.GpioConfigDialog_SET);
		setButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleWriteGpio();
			}
		});
	}

	private void handleWriteGpio() {
		setGpioConfig();
		Job setJob = RegisterReadWriteHandler.INSTANCE.createHIGPIOWExecuteJob(
				Messages.GpioConfigDialog_SET_JOB, gpioConfig.getGpioId(), gpioConfig.getBit(),
				gpioConfig.getDirection(), gpioConfig.getLevel());
		// With no job created, the request is dropped without a message.
		if (setJob == null) {
			return;
		}
		setJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(final IJobChangeEvent event) {
				// done may run on a worker thread, so the error dialog is posted to the display
				// thread instead of being opened here.
				if (event.getResult().getException() != null) {
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(getShell(),
									Messages.Error, event.getResult().getException().getMessage());
						}
					});
					return;
				}
				// After a successful write, the same settings are read back so the widgets show
				// the device state; handleReadGpio reads the widgets, so it runs on the display thread.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The dialog may have been closed while the job ran.
						if (!groupText.isDisposed()) {
							handleReadGpio();
						}
					}
				});
			};
		});
		setJob.schedule();
	}

	private void handleReadGpio() {
		setGpioConfig();
		Job readJob = RegisterReadWriteHandler.INSTANCE.createHIGPIORExecuteJob(
				Messages.GpioConfigDialog_READ_JOB, gpioConfig);
		if (readJob == null) {
			return;
		}
		readJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(final IJobChangeEvent event) {
				// A failed read leaves the widgets unchanged and only shows the exception message.
				if (event.getResult().getException() != null) {
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(getShell(),
									Messages.Error, event.getResult().getException().getMessage());
						}
					});
					return;
				}
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The widgets are disposed if the dialog closed during the read, and
						// refreshUI would then touch dead controls.
						if (!groupText.isDisposed()) {
							refreshUI();
						}
					}
				});
			}
		});
		readJob.schedule();
	}

	private void initArea() {
		setTitle(title);
		// Items are labelled with the bitArrays values, but setGpioConfig stores the combo index
		// rather than that value, and refreshUI selects by the same index.
		int[] bitArrays = gpioConfig.bitArrays;
		for (int bitIndex = 0; bitIndex < bitArrays.length; bitIndex++) {
			bitCombo.add("Bit" + bitArrays[bitIndex]);
		}
		bitCombo.select(0);
		dirCombo.setItems(new String[] { INPUT_ITEM, OUTPUT_ITEM });
		// Defaults are output and high; both lists keep input and low at index 0 and output and
		// high at index 1, the order refreshUI relies on when it selects by the stored value.
		dirCombo.select(1);
		levelCombo.setItems(new String[] { LOW_LEVEL_ITEM, HIGH_LEVEL_ITEM });
		levelCombo.select(1);
		// The group field starts empty, so both action buttons start disabled.
		verify();
	}

	private void setGpioConfig() {
		gpioConfig.setGpioId(anlazyGroupId(groupText.getText().trim()));
		gpioConfig.setBit(bitCombo.getSelectionIndex());
		gpioConfig.setDirection(dirCombo.getText().equals(INPUT_ITEM) ? GpioConfig.INPUT_DIR : GpioConfig.OUTPUT_DIR);
		gpioConfig.setLevel(levelCombo.getText().equals(LOW_LEVEL_ITEM) ? GpioConfig.LOW_LEVEL : GpioConfig.HIGH_LEVEL);
	}

	private void refreshUI() {
		// setText fires the modify listener, so verify runs again on the id that came back.
		groupText.setText(gpioConfig.getGpioId());
		bitCombo.select(gpioConfig.getBit());
		dirCombo.select(gpioConfig.getDirection());
		levelCombo.select(gpioConfig.getLevel());
	}

	private void verify() {
		boolean matches = true;
		String groupId = groupText.getText().trim();
		// The pattern's empty alternative would accept a blank id, so a blank one is rejected here
		// first.
		if (groupId.isEmpty()) {
			matches = false;
		} else {
			matches = groupIdPattern.matcher(groupId).matches();
		}
		readButton.setEnabled(matches);
		setButton.setEnabled(matches);
	}

	private String anlazyGroupId(String groupId) {
		if (!groupId.startsWith("0x") && !groupId.startsWith("0X")) {
			// A decimal id is normalized through Long, so "0042" becomes "42"; the pattern caps it
			// at ten digits, which a long holds. A hex id is passed on unchanged, prefix included.
			return String.valueOf(Long.parseLong(groupId));
		} else {
			return groupId;
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}

	private GridData createComboAndTextLayoutData() {
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		layoutData.widthHint = 130;
		return layoutData;
	}

	private GridData createButtonLayoutData() {
		GridData layoutData = new GridData();
		layoutData.widthHint = 100;
		return layoutData;
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// Never smaller than 500 by 280, but grows when the content needs more room.
		return new Point(Math.max(500, size.x), Math.max(280, size.y));
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
}
