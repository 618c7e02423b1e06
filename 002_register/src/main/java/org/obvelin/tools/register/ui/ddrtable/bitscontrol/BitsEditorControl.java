/*
 * Builds a composite holding one KTable that shows the bits of a single memory cell and lets a
 * double-click flip a bit. BitsTableModel holds the cell and the links back to memory,
 * BitsTableDetails turns those bytes into table content, and BitsTable draws it. setModel must run
 * before real bits appear, and setMemoryTable must also be called before the first edit, because
 * every commit redraws that table. open and main start a standalone window with its own event loop
 * to show the control by itself.
 */
package org.obvelin.tools.register.ui.ddrtable.bitscontrol;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellDoubleClickListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;

public class BitsEditorControl extends Composite {

	private BitsTable bitsTable;
	private BitsTableModel bitsTableModel;
	private BitsTableDetails bitsTableDetails;
	

	public BitsEditorControl(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);
		createContents(this);

	}

	private void createContents(Composite parent) {
		bitsTable = new BitsTable(parent, 1073742135);
		GridData bitsTableGridData = new GridData(GridData.FILL_BOTH);
		bitsTable.setLayoutData(bitsTableGridData);
		bitsTableModel = new BitsTableModel();
		// The details object reads its bytes through the model and redraws this table after an
		// edit, so both exist before it becomes the table's model.
		bitsTableDetails = new BitsTableDetails(bitsTableModel,bitsTable);
		bitsTable.setModel(bitsTableDetails);
		// The model listens for size changes so the table is redrawn whenever it is resized.
		bitsTable.addControlListener(bitsTableModel);
		bitsTable.addCellDoubleClickListener(new KTableCellDoubleClickListener() {
			
			public void fixedCellDoubleClicked(int col, int row, int statemask) {
				
			}
			
			// toggles the clicked bit between 0 and 1
			public void cellDoubleClicked(int col, int row, int statemask) {
				// Header text and missing bits come back as strings, so the instanceof check
				// limits toggling to cells that hold a bit.
				Object doGetContentAt = bitsTableDetails.doGetContentAt(col, row);
				if(!(doGetContentAt instanceof Integer)){
					return;
				}
				int value = (Integer) doGetContentAt;
				if(value == 1){
					value = 0;
				}else{
					value = 1;
				}
				// The value is passed as text because doSetContentAt parses it with
				// Integer.parseInt; that call also writes the changed bit back to the memory
				// model.
				bitsTableDetails.doSetContentAt(col, row, value+"");
			}
		});
	}
	
	public int getTotalWidth(){
		return bitsTableDetails.getTotalWidth()-10;
	}

	public static void open() {
		final Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("DDR");
		shell.setLayout(new GridLayout(2, false));

		BitsEditorControl ddrEditor = new BitsEditorControl(shell, SWT.NONE);
		GridData gridDate = new GridData(GridData.FILL_HORIZONTAL);
		ddrEditor.setLayoutData(gridDate);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	public static void main(String[] args) {
		open();
	}

	public BitsTable getBitsTable() {
		return bitsTable;
	}

	/**
	 * The order matters: the bits model must know the memory model before a cell is set, because
	 * getData reads from the memory model as soon as a cell is present.
	 */
	public void setModel(CellData cellData, MemoryTableModel memoryTableModel) {
		memoryTableModel.setBitsTable(bitsTable);
		bitsTableModel.setMemoryTableModel(memoryTableModel);
		bitsTableModel.setData(cellData);
		bitsTable.redraw();
	}

	
	public void setMemoryTable(KTable memoryTable) {
		bitsTableModel.setMemoryTable(memoryTable);
	}
}
