package org.obvelin.tools.register.ui.rtable.celleditors;

import de.kupzog.ktable.editors.KTableCellEditorText;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor that accepts only hex text of up to eight digits, with or without a 0x prefix.
 */
public class HexStringCellEditor extends KTableCellEditorText {
	/**
	 * Prefixes like "0" and "0x" must match so a value can be typed one key at a time; "0x" alone
	 * is allowed.
	 */
	static final Pattern pattern = Pattern
			.compile("0|0x[0-9a-fA-F]{0,8}|[0-9a-fA-F]{1,8}");

	private static class HexVerifier implements Listener {
		public void handleEvent(Event e) {
			Text source = (Text) e.widget;
			StringBuilder sb = new StringBuilder(source.getText());
			String string = e.text;
			// Replaces the edited range (a selection, or the character a key deletes), so that the
			// edit is checked against what the field will really contain.
			sb.replace(e.start, e.end, string);
			String value = sb.toString();
			// An empty field is always allowed so the user can clear the cell.
			if (value.length() == 0) {
				return;
			}
			e.doit = pattern.matcher(value).matches();
		}
	}

	@Override
	protected Control createControl() {
		final Text createControl = (Text) super.createControl();
		createControl.addListener(SWT.Verify, new HexVerifier());
		return createControl;
	}
}
