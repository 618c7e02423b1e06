/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a cell's text in a single-line {@link Text}: Enter or leaving the field keeps the edit,
 * Esc drops it.
 */
public class KTableCellEditorText extends KTableCellEditor {

	public KTableCellEditorText() {
	}

	/**
	 * @return the editing {@link Text}
	 */
	protected Control createControl() {
		Text text = new Text(m_Table, SWT.SINGLE);
		// Enter and Esc end the edit here instead of acting on the dialog or window around.
		text.addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_ESCAPE) {
				e.doit = false;
			}
		});
		text.addListener(SWT.KeyDown, e -> {
			if (e.character == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.character == SWT.ESC) {
				close(e.character != SWT.ESC);
				// the keyboard goes back to the table
				if (!m_Table.isDisposed()) {
					m_Table.forceFocus();
				}
			}
		});
		text.addListener(SWT.FocusOut, e -> close(true));
		return text;
	}

	protected void setContent(Object content) {
		Text text = (Text) m_Control;
		text.setText(content == null ? "" : content.toString());
		text.selectAll();
	}

	protected Object getContent() {
		return ((Text) m_Control).getText();
	}
}
