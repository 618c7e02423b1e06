/*
 * Demo composite that fills itself with an RTable whose model is an RTableDetails wrapping a
 * static RTableModel; that model also listens to the table's control events. main hosts it in a
 * shell and runs the SWT event loop.
 */
package org.obvelin.tools.register.ui.rtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class RTableDemo01 extends Composite {
	/**
	 * Static, so every demo instance shares one model.
	 */
	private static RTableModel rTableModel = new RTableModel();
	private RTable table;

	public RTableDemo01(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		createContents(this);
	}

	private void createContents(Composite parent) {
		// The table gets this fixed style value, not the composite's style argument.
		this.table = new RTable(parent, 1073873719);
		RTableDetails detaile = new RTableDetails(rTableModel, table);
		table.setModel(detaile);
		table.addControlListener(rTableModel);
		table.redraw();
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell sh = new Shell();
		sh.setLayout(new GridLayout());
		sh.setSize(400, 200);
		RTableDemo01 bitEditor = new RTableDemo01(sh, SWT.BORDER);
		bitEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		sh.open();

		// Runs until the shell closes, then disposes the display.
		while (!sh.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
