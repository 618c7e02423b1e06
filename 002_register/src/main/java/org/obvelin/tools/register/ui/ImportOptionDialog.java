/*
 * Imports a data file into a memory editor, reusing the file, address and length fields, binary
 * flag and EXPORT button of the export dialog it extends. Start address and length are prefilled
 * from the memory table's viewer definition, address in hex and length in decimal. Keystrokes in
 * both fields are filtered, and every change re-runs varify, whose error state enables or disables
 * the EXPORT button. On confirm, ExportDataHelper.importData receives the file, the editor, the
 * ASCII or binary type, the parsed address and the length, and the dialog closes when that call
 * returns true.
 */
package org.obvelin.tools.register.ui;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.ui.ddrtable.MemoryEditor;
import org.obvelin.tools.register.utils.ExportDataHelper;

public class ImportOptionDialog extends ExportOptionDialog {
    /**
     * The editor handed to importData as the import target. Its table model is also passed to the
     * superclass as memoryTableModel.
     */
    MemoryEditor memoryEditor;

    public ImportOptionDialog(Shell parentShell, MemoryEditor memoryEditor,
            String title) {
        super(parentShell, memoryEditor.getMemoryTableModel(), title);
        this.memoryEditor = memoryEditor;
    }

    /**
     * Allows up to eight hex digits, so the base-16 parse in handleExport fits in a long. The
     * empty string also matches.
     */
    static final Pattern addressPattern = Pattern.compile("[0-9a-fA-F]{0,8}");
    /**
     * Allows up to five decimal digits (at most 99999), so Integer.parseInt in varify cannot
     * overflow.
     */
    static final Pattern lengthPattern = Pattern.compile("[0-9]{0,5}");

    @Override
    protected Control createDialogArea(Composite parent) {
        Control dialogArea = super.createDialogArea(parent);
        long startAddress = memoryTableModel.getViewerDefine().getStartAddress();
        // A start address of -1 is shown as an empty field.
        if (startAddress == -1) {
            addressText.setText("");
        } else
            addressText.setText(Long.toHexString(startAddress));
        addressText.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                varify();
            }
        });
        addressText.addListener(SWT.Verify, new Listener() {
            
            public void handleEvent(Event event) {
                // Builds the text as it would be after the edit and vetoes the edit unless it
                // matches addressPattern, so a ninth digit or a "g" is refused. An empty result is
                // always allowed, so the field can be cleared.
                StringBuilder sb = new StringBuilder(addressText.getText());
                String string = event.text;
                sb.delete(event.start, event.end);
                sb.insert(event.start, string);
                String value = sb.toString();
                if (value.length() == 0)
                    return;
                event.doit = addressPattern.matcher(value).matches();
            }

        });

        int length = memoryTableModel.getViewerDefine().getLength();
        // A length of zero or less is shown as an empty field.
        if (length <= 0)
            lengthText.setText("");
        else
            lengthText.setText("" + length);
        lengthText.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                varify();
            }
        });
        
        lengthText.addListener(SWT.Verify, new Listener() {

            
            public void handleEvent(Event event) {
                // Works like the address filter, but checks against lengthPattern.
                StringBuilder sb = new StringBuilder(lengthText.getText());
                String string = event.text;
                sb.delete(event.start, event.end);
                sb.insert(event.start, string);
                String value = sb.toString();
                if (value.length() == 0)
                    return;
                event.doit = lengthPattern.matcher(value).matches();
            }

        });

        return dialogArea;
    }

    @Override
    protected void handleSelectFile() {
        FileDialog fileDialog = new FileDialog(Display.getDefault()
                .getActiveShell(), SWT.OPEN);
        fileDialog.setFilterExtensions(new String[] { "*.data" });
        String open = fileDialog.open();
        if (open == null)
            return;
        fileText.setText(open);
        varify();
    }

    @Override
    protected void varify() {

        boolean valid = true;
        String filePath = fileText.getText();
        if (filePath.trim().length() == 0) {
            setErrorMessage(Messages.ExportOptionDialog_Select_File_First);
            return;
        }

        if (addressText.getText().trim().length() == 0) {
            setErrorMessage(Messages.ImportOptionDialog_StartAddress_Cannot_Be_Null);
            return;
        }
        if (lengthText.getText().trim().length() == 0) {
            setErrorMessage(Messages.ImportOptionDialog_Lenght_Cannot_Be_Null);
            return;
        }
        if (Integer.parseInt(lengthText.getText()) > 65536) {
            setErrorMessage(Messages.ImportOptionDialog_Lenght_Cannot_Too_Larger);
            return;
        }
        if (Integer.parseInt(lengthText.getText()) % 4 != 0) {
            setErrorMessage(Messages.ImportOptionDialog_Lenght_Value_Is_Wrong);
            return;
        }
        if (Integer.parseInt(lengthText.getText()) == 0){
        	setErrorMessage(Messages.ImportOptionDialog_Lenght_Cannot_Be_Zero);
            return;
        }
        if (valid) {
            setErrorMessage(null);
        }
    }

    @Override
    public void setErrorMessage(String newErrorMessage) {
        super.setErrorMessage(newErrorMessage);
        getButton(EXPORT).setEnabled(
                newErrorMessage == null && memoryTableModel != null);
    }

    @Override
    protected void handleExport() {
        String filePath = fileText.getText();
        File file = new File(filePath);
        int type = ExportDataHelper.ASCII;
        if (binary) {
            type = ExportDataHelper.BINARY;
        }
        // The address text is parsed as base 16 and the length as decimal. If the import returns
        // false, the dialog stays open.
        boolean importData = ExportDataHelper.importData(file, memoryEditor, type, Long.parseLong(addressText.getText(), 16),Integer.parseInt(lengthText.getText()));
        if (importData)
            close();
    }

    @Override
    protected Point getInitialSize() {
        // The size is fixed at 300x240, whatever the content's preferred size.
        return new Point(300, 240);
    }

    public static void main(String[] args) {
    }

}
