/*
 * Lets the user choose a destination file, an optional start address and length, and a binary or
 * ASCII format, then writes the memory table model through ExportDataHelper. The browse button
 * fills a read-only path field, and varify feeds setErrorMessage, which enables the export button
 * only once a path is set and a model was given. Pressing export passes either the whole model or
 * a copied sub-range to the helper, and closes the dialog only after that write.
 */
package org.obvelin.tools.register.ui;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;
import org.obvelin.tools.register.utils.ExportDataHelper;

public class ExportOptionDialog extends TitleAreaDialog {
	/**
	 * Being CLIENT_ID + 1 rather than OK_ID, the inherited buttonPressed ignores this id, so the
	 * dialog closes only through handleExport's own close call.
	 */
	int EXPORT = IDialogConstants.CLIENT_ID + 1;
	protected String title;
	protected Text fileText;
	protected boolean binary = true;
	protected Button binaryButton;
	protected Button ascciiButton;
	protected MemoryTableModel memoryTableModel;
	protected Text addressText;
	protected Text lengthText;

	public ExportOptionDialog(Shell parentShell,
			MemoryTableModel memoryTableModel, String title) {
		super(parentShell);
		this.title = title;
		this.memoryTableModel = memoryTableModel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite control = (Composite) super.createDialogArea(parent);
		Composite area = new Composite(control, SWT.NULL);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		area.setLayout(new GridLayout(3, false));
		createOptionPanel(area);
		setTitle(title);
		return area;
	}

	protected void createOptionPanel(Composite area) {

		Label label = new Label(area, SWT.NULL);
		label.setText(Messages.File + ":");
		fileText = new Text(area, SWT.BORDER | SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		fileText.setLayoutData(gridData);
		Button browseButton = new Button(area, SWT.PUSH);
		browseButton.setText(Messages.Button_browse);
		browseButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				handleSelectFile();
			}
		});
		
		Composite addressCom = new Composite(area, SWT.NULL);
		addressCom.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,3,1));
		addressCom.setLayout(new GridLayout(4,false));
		Label addressLable = new Label(addressCom, SWT.NULL);
		addressLable.setText(Messages.HimcDialog_StartAddress+":0x");
		addressLable.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,true,1,1));
		addressText = new Text(addressCom,SWT.BORDER);
		addressText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		// Eight characters hold any 32-bit address in hex; the "0x" prefix is part of the label,
		// so only the digits are typed.
		addressText.setTextLimit(8);
		
		Label lengthLabel = new Label(addressCom, SWT.NULL);
		lengthLabel.setText(Messages.HimcDialog_Lenght+":");
		lengthLabel.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,false,true,1,1));
		lengthText = new Text(addressCom,SWT.BORDER);
		lengthText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		lengthText.setTextLimit(5);

		Group group = new Group(area, SWT.NULL);
		GridData layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		group.setLayoutData(layoutData);
		group.setLayout(new GridLayout(2, false));
		group.setText(Messages.Button_format);
		binaryButton = new Button(group, SWT.RADIO);
		binaryButton.setText(Messages.ImportOptionDialog_Binary);
		// SWT sends Selection to both radio buttons when the choice changes, including the one
		// losing it; each listener derives the same flag value, so either event leaves binary
		// consistent.
		binaryButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				binary = binaryButton.getSelection();
				updateTypeState();
			}
		});
		ascciiButton = new Button(group, SWT.RADIO);
		ascciiButton.setText(Messages.ImportOptionDialog_Ascii);
		ascciiButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				binary = !ascciiButton.getSelection();
				updateTypeState();
			}
		});
		updateTypeState();
	}

	protected void updateTypeState() {
		binaryButton.setSelection(binary);
		ascciiButton.setSelection(!binary);
	}

	protected void handleSelectFile() {
		FileDialog fileDialog = new FileDialog(Display.getDefault()
				.getActiveShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { "*.data" });
		// A cancelled dialog returns null and the current path is kept.
		String open = fileDialog.open();
		if (open == null) {
			return;
		}
		File file = new File(open);
		// Overwriting an existing file needs an explicit confirmation here; declining leaves the
		// previous path unchanged.
		if (file.exists()) {
			String name = file.getName();
			boolean openConfirm = MessageDialog.openConfirm(Display.getDefault()
					.getActiveShell(), Messages.Warning, NLS.bind(
					Messages.ChipImport_File_exists_whether_to_overwrite_it,
					name));
			if (!openConfirm) {
				return;
			}
		}
		fileText.setText(open);
		varify();
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// The export button exists only once the inherited bar is built, and setErrorMessage
		// enables or disables it, so the first check has to run after this call.
		Control buttonBar = super.createButtonBar(parent);
		varify();
		return buttonBar;
	}

	protected void varify() {
		boolean valid = true;
		String filePath = fileText.getText();

		// With no path yet, the error is shown and export stays disabled; the path field is
		// read-only, so only the browse dialog can clear this.
		if (filePath.trim().length() == 0) {
			setErrorMessage(Messages.ExportOptionDialog_Select_File_First);
			return;
		}
		if (valid) {
			setErrorMessage(null);
		}
	}

	@Override
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
		// Both a chosen path and a model are required; with a null model the button stays disabled
		// even after a file is picked.
		getButton(EXPORT).setEnabled(
				newErrorMessage == null && memoryTableModel != null);
	}

	protected void createButtonsForButtonBar(Composite parent) {

		parent.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.VERTICAL_ALIGN_CENTER));
		createButton(parent, EXPORT, Messages.Dialog_Button_Ok, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.Dialog_Button_Cancel, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		getShell().pack();
		Point size = getShell().getSize();
		// Width follows the packed height at 4:3, e.g. a packed height of 240 gives a width of
		// 320, replacing the packed width.
		size.x = (int) (size.y * 4d / 3d);
		getShell().setSize(size.x, size.y);
	}

	@Override
	protected void buttonPressed(int buttonId) {

		if (EXPORT == buttonId) {
			handleExport();
		}
		// For EXPORT this inherited call does nothing, so a failed range check leaves the dialog
		// open for correction.
		super.buttonPressed(buttonId);
	}

	protected void handleExport() {
		String filePath = fileText.getText();
		File file = new File(filePath);

		int type = ExportDataHelper.ASCII;
		if (binary) {
			type = ExportDataHelper.BINARY;
		}
		// A start address (hex) and a length (bytes), when entered, export only that range of
		// the model; the dialogs without these fields export the whole model.
		MemoryTableModel model = memoryTableModel;
		if (addressText != null && (addressText.getText().length() > 0 || lengthText.getText().length() > 0)) {
			byte[] data = memoryTableModel.getData();
			long offset = -1;
			int length = 0;
			try {
				// The typed hex address becomes relative to the model's start: with start 0x1000
				// and input 1010, offset is 16. A blank or malformed address leaves offset at -1,
				// and a bad length leaves length at 0, so the checks below catch them.
				offset = Long.parseLong(addressText.getText(), 16) - memoryTableModel.getViewerDefine().getStartAddress();
				length = Integer.parseInt(lengthText.getText());
			} catch (NumberFormatException e) {
			}
			if (offset < 0 || offset >= data.length) {
				MessageDialog.openWarning(getShell(), Messages.Warning, Messages.RegisterEditorView2_Invalid_Address);
				return;
			}
			// With 256 bytes of data and offset 16, length 32 passes, while length 241 fails since
			// 16 + 241 exceeds 256.
			if (length <= 0 || offset + length > data.length) {
				MessageDialog.openWarning(getShell(), Messages.Warning, Messages.ImportOptionDialog_Lenght_Value_Is_Wrong);
				return;
			}
			// The range goes into a fresh model whose start address moves by the offset, so the
			// exported bytes keep their addresses, 0x1010 in the example above.
			model = new MemoryTableModel();
			model.getViewerDefine().setStartAddress(memoryTableModel.getViewerDefine().getStartAddress() + offset);
			model.setData(Arrays.copyOfRange(data, (int) offset, (int) offset + length));
		}
		ExportDataHelper.exportData(file, model, type);
		close();
	}

	@Override
	protected Point getInitialSize() {
		return new Point(300, 240);

	}

	public static void main(String[] args) {

	}
}
