/*
 * Holds the memory cell being shown and the links back to the memory model and the memory table,
 * and redraws the bits table when it is resized. On every call, getData copies the cell's current
 * bytes from the memory model's data at the cell's address, so the bit view follows changes in
 * memory. commitData pushes an edited cell back and redraws the memory table. Bit indices and
 * column counts are both derived from the current byte length.
 */
package org.obvelin.tools.register.ui.ddrtable.bitscontrol;

import de.kupzog.ktable.KTable;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;

public class BitsTableModel implements ControlListener {

	private int alignment = 55;
	private MemoryTableModel memoryTableModel;
	private static final int ROW_HEIGHT_MINIMUM = 20;
	private static final int COLUMN_WIDTH_MINIMUM = 50;
	private CellData cellData;
	protected KTable memoryTable;
	
	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public static int getRowHeightMinimum() {
		return ROW_HEIGHT_MINIMUM;
	}

	public static int getColumnWidthMinimum() {
		return COLUMN_WIDTH_MINIMUM;
	}

	public BitsTableModel() {

	}

	// -----------------------------------------------------------
	// ControlListener
	// -----------------------------------------------------------
	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
		// The event source is the table this listener was added to.
		KTable control = (KTable) e.getSource();
		control.redraw();
	}
	
	
	// refreshes the cell bytes from the memory model before returning them
	public byte[] getData(){

		if(cellData == null){
			// With no cell, a new 4-byte array is returned, which gives 32 columns.
			return new byte[4];
		}
		byte[] data = memoryTableModel.getData();
		// The address is used as an offset into the memory data and narrowed to int: address 8
		// with a 4-byte cell copies bytes 8 to 11.
		int address = (int) cellData.getAddress();
		byte[] cell = cellData.getData();
		// The cell is refreshed whenever it lies within the memory data, up to its very end;
		// otherwise its stored bytes are returned unchanged.
		if(data.length>=address+cell.length){
			System.arraycopy(data, address, cell, 0, cell.length);
		}
		return cellData.getData();
	}
	
	
	public int getBitIndex(int col){
		// Maps a column to a bit index counted from the low end: with 32 bits, column 0 is bit 31
		// and column 31 is bit 0.
		return getCellCount()-col-1;
	}
	
	public int getCellCount(){
		// This goes through getData, so every count also refreshes the cell from memory.
		return getData().length*8;
	}

	public MemoryTableModel getMemoryTableModel() {
		return memoryTableModel;
	}

	public void setMemoryTableModel(MemoryTableModel memoryTableModel) {
		this.memoryTableModel = memoryTableModel;
	}

	public void setData(CellData cellData) {
		this.cellData = cellData;
	}

	public boolean hasData() {
		if(cellData!=null){
			return true;
		}
		return false;
	}

	public void commitData() {
		// Both the memory model and the memory table must have been set first, or this call
		// throws.
		getMemoryTableModel().doUpdateData(cellData);
		memoryTable.redraw();
	}

	public void setMemoryTable(KTable memoryTable) {
		this.memoryTable = memoryTable;
	}

}
