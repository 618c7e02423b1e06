/*
 * Shows a dialog with three hex fields (start address, length, value) and runs a job built from
 * them when Execute is pressed. Verify listeners refuse keystrokes that would make a field
 * invalid, and modify listeners re-run varify, which sets or clears the error message. The
 * overridden setErrorMessage enables Execute only when no message is set. Each run stores the
 * entered values in a static model, and that history feeds the auto-complete proposals of all
 * three fields.
 */
package org.obvelin.tools.register.ui.himc;

import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.ClearMemoryModel;
import org.obvelin.tools.register.ui.assistant.AutoCompleteField;

public class HimcDialog extends TitleAreaDialog {
	/**
	 * Custom button ids are offset from CLIENT_ID so they never collide with the standard JFace
	 * ids, which means super.buttonPressed takes no default action for them.
	 */
	int EXECUTE = IDialogConstants.CLIENT_ID + 1;
	int CLOSE = IDialogConstants.CLIENT_ID + 2;
	static Logger logger = LogManager.getLogger(HimcDialog.class);
	/**
	 * Static, so the remembered address, length and value history is shared by every dialog opened
	 * in the same JVM.
	 */
	private static ClearMemoryModel clearMemoryModel = new ClearMemoryModel();
	static String HEX_PREFIX = "0x";
	private String title;
	private Text startAddressText;
	private Text lengthText;
	private Text valueText;
	/**
	 * A non-empty address prefills the start field and makes the dialog close itself after a
	 * successful run; empty means it stays open.
	 */
	private String address = "";

	public HimcDialog(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}

	public HimcDialog(Shell parentShell, String title, String address) {
		super(parentShell);
		this.title = title;
		this.address=address;
	}

	Pattern hex4ByteEditingPattern = Pattern.compile("[0-9a-fA-F]{1,8}");
	Pattern hex2ByteEditingPattern = Pattern.compile("[0-9a-fA-F]{1,4}");

	/**
	 * Rebuilds the text the edit would produce (delete the range start to end, insert the typed
	 * text) and rejects the edit unless the result is 1 to 8 hex digits. Example: "1234" plus "g"
	 * gives "1234g", which fails and is refused. Backspace is let through unchecked, so a field
	 * can be emptied that way.
	 */
	VerifyListener hex4ByteVerifyListener = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			if (e.keyCode == SWT.BS)
				return;
			Text txt = (Text) e.widget;
			StringBuilder sb = new StringBuilder(txt.getText());
			sb.delete(e.start, e.end);
			sb.insert(e.start, e.text);
			boolean matches = hex4ByteEditingPattern
					.matcher(sb.toString()).matches();
			if (!matches) {
				e.doit = false;
			} else {
				if (sb.indexOf(HEX_PREFIX) != -1) {
					if (sb.length() > 10) {
						e.doit = false;
					}
				} else if (sb.indexOf(HEX_PREFIX) == -1) {
					if (sb.length() > 8) {
						e.doit = false;
					}
				}

			}
		}
	};

	/**
	 * Same check as the 4-byte listener, but with at most 4 hex digits, so "FFFF" is accepted and
	 * a fifth digit is refused.
	 */
	VerifyListener hex2ByteVerifyListener = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			if (e.keyCode == SWT.BS)
				return;
			Text txt = (Text) e.widget;
			StringBuilder sb = new StringBuilder(txt.getText());
			sb.delete(e.start, e.end);
			sb.insert(e.start, e.text);
			boolean matches = hex2ByteEditingPattern
					.matcher(sb.toString()).matches();
			if (!matches) {
				e.doit = false;
			} else {
				if (sb.indexOf(HEX_PREFIX) != -1) {
					if (sb.length() > 6) {
						e.doit = false;
					}
				} else if (sb.indexOf(HEX_PREFIX) == -1) {
					if (sb.length() > 4) {
						e.doit = false;
					}
				}

			}
		}
	};
	private AutoCompleteField addressAF;
	private AutoCompleteField lengthAF;
	private AutoCompleteField valueAF;

	void installVerifyListeners() {
		startAddressText.addVerifyListener(hex4ByteVerifyListener);
		lengthText.addVerifyListener(hex4ByteVerifyListener);
		valueText.addVerifyListener(hex2ByteVerifyListener);
	}

	void uninstallVerifyListeners() {
		startAddressText.removeVerifyListener(hex4ByteVerifyListener);
		lengthText.removeVerifyListener(hex4ByteVerifyListener);
		valueText.removeVerifyListener(hex2ByteVerifyListener);
	}

	protected Control createDialogArea(Composite parent) {
		Composite control = (Composite) super.createDialogArea(parent);
		Composite area = new Composite(control, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		area.setLayoutData(layoutData);
		area.setLayout(new GridLayout(2, false));
		createCommadPanel(area);
		setTitle(title);
		return area;
	}

	private void createCommadPanel(Composite area) {
		Label label = new Label(area, SWT.NONE);
		label.setText(Messages.HimcDialog_StartAddress+"(Hex):");

		startAddressText = new Text(area, SWT.NONE | SWT.BORDER);
		startAddressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		startAddressText.setText(address);
		startAddressText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				varify();
			}
		});

		label = new Label(area, SWT.NONE);
		label.setText(Messages.HimcDialog_Lenght+"(Hex):");

		lengthText = new Text(area, SWT.NONE | SWT.BORDER);
		lengthText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lengthText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				varify();
			}
		});

		label = new Label(area, SWT.NONE);
		label.setText(Messages.HimcDialog_Value+"(Hex):");

		valueText = new Text(area, SWT.NONE | SWT.BORDER);
		valueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		valueText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				varify();
			}
		});
		// Both installs need the three Text fields created above, so they must stay after them.
		this.installVerifyListeners();
		this.installTextFieldAssist();
	}

	protected Control createButtonBar(Composite parent) {
		Control buttonBar = super.createButtonBar(parent);
		// Runs only after super has created the buttons, because setErrorMessage looks up the
		// Execute button; with empty fields this starts the dialog with Execute disabled.
		this.varify();
		return buttonBar;
	}

	/**
	 * Checks start address, length, length parity and value, in that order, and stops at the first
	 * failure so only one message shows. Length is parsed as hex; the 8-digit limit keeps it
	 * within long range. Example: "A" is 10 and passes, while "3" is odd and is rejected.
	 */
	protected void varify() {
		boolean valid = true;
		String startAddress = startAddressText.getText();
		if (startAddress.trim().length() == 0) {
			setErrorMessage(NLS.bind(
					Messages.HimcDialog_Var_can_not_be_blank, new String[] { Messages.HimcDialog_StartAddress }));
			return;
		}
		String length = lengthText.getText();
		if (length.trim().length() == 0) {
			setErrorMessage(NLS.bind(Messages.HimcDialog_Var_can_not_be_blank,
					new String[] { Messages.HimcDialog_Lenght }));
			return;
		}
		long parseLong = Long.parseLong(length, 16);
		if (parseLong % 2 != 0) {
			setErrorMessage(Messages.HimcDialog_Length_is_invalid_it_must_be_times_of_2);
			return;
		}
		String value = valueText.getText();
		if (value.trim().length() == 0) {
			setErrorMessage(NLS.bind(Messages.HimcDialog_Var_can_not_be_blank,
					new String[] { Messages.HimcDialog_Value }));
			getButton(EXECUTE).setEnabled(false);
			return;
		}
		if (valid){
			setErrorMessage(null);
		}
	}

	@Override
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
		// Every error path goes through here, so Execute is enabled exactly when the message is
		// null.
		getButton(EXECUTE).setEnabled(newErrorMessage == null);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER));
		createButton(parent, EXECUTE, Messages.Dialog_Button_Execute, false);
		createButton(parent, CLOSE, Messages.Dialog_Button_Cancel, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Both Execute branches start the same job; when an address was given, closing waits for
		// success instead of happening here.
		if (EXECUTE == buttonId&&address.length()<1) {
			handleExecuteCommand();
		} else if (CLOSE == buttonId) {
			handleClose();
		}else if (EXECUTE == buttonId&&address.length()>0) {
			// the dialog closes once the job has succeeded (see handleExecuteCommand)
			handleExecuteCommand();
		}
		super.buttonPressed(buttonId);
	}

	private void handleClose() {
		this.close();
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		this.getShell().pack();
		Point size = this.getShell().getSize();
		// After packing, the width is raised to at least 4/3 of the height and the height to at
		// least 3/4 of the width. Example: a packed 300x300 shell becomes 400x300.
		int tempY = (int) (size.x * .75);
		int tempX = (int) (size.y * (4d / 3d));
		this.getShell().setSize(Math.max(size.x, tempX),
				Math.max(size.y, tempY));
	}

	private void handleExecuteCommand() {
		String value = valueText.getText();
		// Shadows the address field, which is why the success handler below uses
		// HimcDialog.this.address.
		final String address = startAddressText.getText();
		final String length = lengthText.getText();
		// Fields hold bare hex digits, so "0x" is prepended before they reach the handler.
		Job job = RegisterReadWriteHandler.INSTANCE.createHimcExecuteJob(
				HEX_PREFIX + address, HEX_PREFIX + length, HEX_PREFIX+value);
		if (job==null) {
			return;
		}
		// Remembered only when a job was created, whether or not it later succeeds.
		addRemember(address, length, value);
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(final IJobChangeEvent event) {
				if (event.getResult().isOK()) {
					// done() runs on the job's thread, so the dialogs are opened through asyncExec
					// on the UI thread.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog successDialog = new MessageDialog(
									Display.getDefault().getActiveShell(),
									Messages.Information, null,
									Messages.HimcDialog_Execute_Successfully,
									MessageDialog.INFORMATION,
									new String[] { Messages.Confirm }, 0);
							if (successDialog.open() == MessageDialog.OK) {
								clearContents();
							}
							if (HimcDialog.this.address.length() > 0) {
								handleClose();
							}
						}
					});
				}
			}
		});
		job.schedule();
	}

	private void addRemember(String address, String length, String value) {
		clearMemoryModel.addAddress(address);
		clearMemoryModel.addLength(length);
		clearMemoryModel.addValue(value);
		updateAssistant();
	}

	public void updateAssistant() {
		// All three fields are assigned together in installTextFieldAssist, so checking one shows
		// whether the widgets exist yet.
		if (addressAF == null) {
			return;
		}
		addressAF.setProposals(clearMemoryModel.getAddresses());
		lengthAF.setProposals(clearMemoryModel.getLengthes());
		valueAF.setProposals(clearMemoryModel.getValues());
	}

	private void installTextFieldAssist() {
		// Starts with no proposals, then updateAssistant below loads the shared history.
		addressAF = new AutoCompleteField(startAddressText,
				new TextContentAdapter(), new String[] {});
		addressAF.addContentProposalListener(new IContentProposalListener() {

			public void proposalAccepted(IContentProposal proposal) {
				// Accepting a proposal replaces the whole field text rather than inserting at the
				// caret.
				startAddressText.setText(proposal.getContent());
			}
		});
		lengthAF = new AutoCompleteField(lengthText, new TextContentAdapter(),
				new String[] {});
		lengthAF.addContentProposalListener(new IContentProposalListener() {

			public void proposalAccepted(IContentProposal proposal) {
				lengthText.setText(proposal.getContent());
			}
		});
		valueAF = new AutoCompleteField(valueText, new TextContentAdapter(),
				new String[] {});
		valueAF.addContentProposalListener(new IContentProposalListener() {

			public void proposalAccepted(IContentProposal proposal) {
				valueText.setText(proposal.getContent());
			}
		});
		this.updateAssistant();
	}

	private void clearContents() {
	}

	public static void main(String[] args) {
		// Standalone launcher that opens the dialog on a new shell without a prefilled address.
		HimcDialog dialog = new HimcDialog(new Shell(), "Memory Clear");
		dialog.open();
	}
}
