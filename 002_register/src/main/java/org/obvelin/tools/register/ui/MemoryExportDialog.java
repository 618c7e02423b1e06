/*
 * Builds the option panel of the memory export dialog: a read-only file field with a browse
 * button, then a format group whose two radio buttons keep the inherited binary flag in step.
 * Validation only checks that a file name has been chosen, then sets or clears the dialog's error
 * message.
 */
package org.obvelin.tools.register.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;

/**
 * Export dialog.
 * 
 */
public class MemoryExportDialog extends ExportOptionDialog {

	public MemoryExportDialog(Shell parentShell, MemoryTableModel model, String title) {
		super(parentShell, model, title);
	}

	@Override
	protected void createOptionPanel(Composite area) {
		Label fileLabel = new Label(area, SWT.NONE);
		fileLabel.setText(Messages.File + ":");
		// Read-only, so the user cannot type a path here and must pick one through the browse
		// button.
		fileText = new Text(area, SWT.READ_ONLY | SWT.BORDER);
		fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Button browseButton = new Button(area, SWT.PUSH);
		browseButton.setText(Messages.Button_browse);
		browseButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleSelectFile();
			}
		});

		// Format
		Group group = new Group(area, SWT.NONE);
		GridData data = new GridData();
		// The group takes two cells of the parent's grid, and its own two-column grid places the
		// radio buttons side by side.
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group.setLayout(new GridLayout(2, false));
		group.setText(Messages.Button_format);
		binaryButton = new Button(group, SWT.RADIO);
		binaryButton.setText(Messages.ImportOptionDialog_Binary);
		// SWT sends a selection event to the radio being cleared as well as to the one being set,
		// so both handlers run on a switch and agree on the result: choosing ASCII gives false
		// from both.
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
		// Runs once while the panel is built, so the type-dependent state matches the initial
		// binary value before any radio is clicked.
		updateTypeState();
	}

	@Override
	protected void varify() {
		boolean status = true;
		String fileName = fileText.getText();
		// Whitespace-only names count as empty, and the dialog keeps its error and stops here.
		if (fileName.trim().length() == 0) {
			setErrorMessage(Messages.ExportOptionDialog_Select_File_First);
			return;
		}
		if (status) {
			// clear the error message
			setErrorMessage(null);
		}
	}

}
