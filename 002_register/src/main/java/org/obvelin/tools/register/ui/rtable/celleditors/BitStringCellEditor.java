/*
 * Limits a table cell editor's text field to one character, accepting only '1', '0', backspace and
 * edits that carry no typed key.
 */
package org.obvelin.tools.register.ui.rtable.celleditors;

import de.kupzog.ktable.editors.KTableCellEditorText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class BitStringCellEditor extends KTableCellEditorText {
	@Override
	protected Control createControl() {
		final Text createControl = (Text) super.createControl();
		createControl.setTextLimit(1);
		createControl.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Character 0 marks a change not made by a single keystroke, such as setText, so
				// such changes pass through.
				if (e.character != '1' && e.character != '0'
						&& e.character != SWT.BS && e.character != 0) {
					e.doit = false;
				}
			}
		});
		return createControl;
	}
}
