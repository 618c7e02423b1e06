/*
 * Hosts a KTable that shows a list of Item rows side by side for comparison. The editor owns one
 * CompareTableModel holding the items. CompareTableDetails reads from that model to supply the
 * table's rows, and the value renderer reads from it to colour rows. setItems stores new items and
 * repaints. Header and cell text come from the label provider, and without one every cell is
 * blank. The main method opens a demo shell with ten generated items.
 */
package org.obvelin.tools.register.ui.comparation.ddrddr;

import de.kupzog.ktable.KTable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CompareEditor extends Composite {
	private KTable kTable;
	private CompareTableDetails compareTableDetails;
	private CompareTableModel compareTableModel = new CompareTableModel();

	/**
	 * Create the composite.
	 */
	public CompareEditor(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		createContents(this);
	}

	private void createContents(Composite parent) {
		createTable(parent);
	}

	private void createTable(Composite parent) {
		kTable = new KTable(parent, 1073873463);
		kTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The details model also receives the table, because column widths are derived from the
		// table's current size.
		compareTableDetails = new CompareTableDetails(compareTableModel, kTable);
		kTable.setModel(compareTableDetails);
	}

	private Item[] createdata() {
		// Ten rows with addresses stepping by 4. For example, i = 3 gives address "0xc" and both
		// values "3", so every demo row compares as the same.
		Item[] items = new Item[10];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
			items[i].setAddress("0x" + Integer.toHexString(i * 4).toLowerCase());
			items[i].setValue1(Integer.toHexString(i).toLowerCase());
			items[i].setValue2(Integer.toHexString(i).toLowerCase());
		}
		return items;
	}

	public void setLabelProvider(IComparationLabelProvider labelProvider) {
		// Only stores the provider. Call refresh afterwards to repaint with the new labels.
		compareTableDetails.setLabelProvider(labelProvider);
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell sh = new Shell();
		sh.setLayout(new GridLayout());
		sh.setSize(400, 200);

		CompareEditor compareEditor = new CompareEditor(sh, SWT.BORDER);
		compareEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		compareEditor.setItems(compareEditor.createdata());

		sh.open();
		while (!sh.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	public void refresh() {
		// Only repaints. The table rereads content through the model when it paints.
		kTable.redraw();
	}

	public void setItems(Item[] items) {
		// The model is updated before the repaint so that the redraw sees the new items.
		compareTableModel.setItems(items);
		refresh();
	}

	/**
	 * This is the same model instance shared with the details model and the value renderer.
	 */
	public CompareTableModel getCompareTableModel() {
		return compareTableModel;
	}
}
