/*
 * Stand-in for the KTable library (de.kupzog.ktable), written from the register plug-in's call
 * sites: no registry reachable here serves the library.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Edits one cell in a control laid over it. The table opens the editor; the editor's control
 * closes it, handing the edited content to the model's setContentAt when it is kept.
 */
public abstract class KTableCellEditor {

	/** The table being edited; parent of the editor's control. */
	protected KTable m_Table;

	/** The control made by {@link #createControl()} while the editor is open, else null. */
	protected Control m_Control;

	private KTableModel m_Model;
	private int m_Col;
	private int m_Row;

	void open(KTable table, int col, int row, Rectangle rect) {
		m_Table = table;
		m_Model = table.getModel();
		m_Col = col;
		m_Row = row;
		m_Control = createControl();
		m_Control.setBounds(rect);
		setContent(m_Model.getContentAt(col, row));
		m_Control.setFocus();
	}

	/**
	 * Makes the editing control, a child of {@link #m_Table}.
	 */
	protected abstract Control createControl();

	/**
	 * Shows the cell's content in the control.
	 */
	protected abstract void setContent(Object content);

	/**
	 * @return the edited content, handed to the model when the edit is kept
	 */
	protected abstract Object getContent();

	/**
	 * Removes the control; when save is set the edited content goes to the model's setContentAt.
	 * Closing an editor that is already closed does nothing.
	 */
	protected void close(boolean save) {
		Control control = m_Control;
		if (control == null) {
			return;
		}
		if (control.isDisposed()) {
			m_Control = null;
			return;
		}
		Object content = save ? getContent() : null;
		m_Control = null;
		control.dispose();
		m_Table.editorClosed(this);
		if (save && !m_Table.isDisposed()) {
			m_Model.setContentAt(m_Col, m_Row, content);
		}
		if (!m_Table.isDisposed()) {
			m_Table.redraw();
		}
	}
}
