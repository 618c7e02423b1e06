/*
 * A composite that hosts the bit grid: it ties a BitsTable to an RBitsTableDetails model backed by
 * an RBitsTableModel, which holds the current register. Callers show a register with setData or
 * remove it with clear, and each call is followed by a redraw. Double-clicking a writable bit cell
 * flips it and passes the new value to RBitsTableDetails. That model commits the value only after
 * setRTableDetails2 has supplied a target.
 */
package org.obvelin.tools.register.ui.rtable2.bitscontrol;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellDoubleClickListener;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.rtable2.RTableDetails2;

public class RBitsEditorControl extends Composite {

	private BitsTable bitsTable;
	private RBitsTableModel bitsTableModel;
	private RBitsTableDetails bitsTableDetails;

	public RBitsEditorControl(Composite parent, int style) {
		super(parent, style);

		GridLayout layout = new GridLayout();
		setLayout(layout);
		createContents(this);
	}

	private void createContents(Composite parent) {

		bitsTable = new BitsTable(parent, 1073742135);
		bitsTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		bitsTableModel = new RBitsTableModel();
		// The details model needs both the shared register holder and the table, which it redraws
		// after each write.
		bitsTableDetails = new RBitsTableDetails(bitsTableModel,bitsTable);

		bitsTable.setModel(bitsTableDetails);
		// Resize events go to RBitsTableModel, which only redraws the table.
		bitsTable.addControlListener(bitsTableModel);
		bitsTable.addCellDoubleClickListener(new KTableCellDoubleClickListener() {
			
			@Override
			public void fixedCellDoubleClicked(int col, int row, int statemask) {
			}
			
			@Override
			public void cellDoubleClicked(int col, int row, int statemask) {
				// change bit value from '1' to '0',  and '0' to '1'.
				Register register = bitsTableModel.getRegister();
				if(register == null){
					return;
				}
				// Columns are mirrored, so col 0 is bit 31 and col 31 is bit 0.
				if(register.readOnly(31-col)){
					//read only.
					return;
				}
				Object content = bitsTableDetails.doGetContentAt(col, row);
				// An empty string, returned when the register has no value or the bit cannot be
				// read, leaves nothing to toggle.
				if(!(content instanceof Integer)){
					return;
				}
				int value = (Integer)content;
				if(value == 1){
					value = 0;
				}else{
					value=1;
				}
				// The value is passed as a String because doSetContentAt parses it with
				// Integer.parseInt.
				bitsTableDetails.doSetContentAt(col, row, value+"");
				
				
			}
		});
	}

	public int getTotalWidth() {
		return bitsTableDetails.getTotalWidth() - 10;
	}

	public void setData(Register register, KTable table) {
		bitsTableModel.setRegister(register);
		bitsTable.redraw();
	}

	public BitsTable getBitsTable() {
		return bitsTable;
	}
	
	public void setRTableDetails2(RTableDetails2 rTableDetails){
		bitsTableDetails.setRTableDetails2(rTableDetails);
	}
	
	public void clear(){
		bitsTableModel.setRegister(null);
		bitsTable.redraw();
	}

}
