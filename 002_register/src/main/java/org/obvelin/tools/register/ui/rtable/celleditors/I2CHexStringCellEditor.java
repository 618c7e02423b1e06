package org.obvelin.tools.register.ui.rtable.celleditors;

import de.kupzog.ktable.editors.KTableCellEditorText;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.ui.table.i2c.I2CPattern;

/**
 * Hex cell editor whose allowed pattern comes from I2CPattern for the given register width in
 * bytes.
 */
public class I2CHexStringCellEditor extends KTableCellEditorText {
	/**
	 * Same check as in HexStringCellEditor, except that the pattern is supplied per editor.
	 */
	private static class HexVerifier implements Listener {
		private Pattern pattern;

		public HexVerifier(Pattern pattern) {
			this.pattern = pattern;
		}

		public void handleEvent(Event e) {
			Text source = (Text) e.widget;
			StringBuilder sb = new StringBuilder(source.getText());
			String string = e.text;
			// Builds the text as it would be after the edit: the edited range (a selection, or the
			// character a key deletes) is replaced by the new text.
			sb.replace(e.start, e.end, string);
			String value = sb.toString();
			if (value.length() == 0) {
				return;
			}
			e.doit = pattern.matcher(value).matches();
		}
	}

	/**
	 * Built once in the constructor and reused by every control this editor creates.
	 */
	private HexVerifier hexVerifier;

	public I2CHexStringCellEditor(int registerBytes) {
		Pattern pattern = I2CPattern.getPattern(registerBytes);
		hexVerifier = new HexVerifier(pattern);
	}

	@Override
	protected Control createControl() {
		final Text createControl = (Text) super.createControl();
		createControl.addListener(SWT.Verify, hexVerifier);
		return createControl;
	}
}
