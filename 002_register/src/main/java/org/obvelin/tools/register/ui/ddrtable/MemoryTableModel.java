/*
 * Holds the memory bytes shown by the table, together with the viewer definition that sets bytes
 * per cell and cells per row. A parallel array flags which bytes have changed. Cell lookups, dirty
 * checks and edits all derive a byte offset as row*columns*dataSize + column*dataSize. After an
 * edit, the 4-byte aligned word containing the change is sent to the register handler when
 * auto-write is on; otherwise only the bits editor is redrawn.
 */
package org.obvelin.tools.register.ui.ddrtable;

import de.kupzog.ktable.KTable;

import java.util.Arrays;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.model.ddr.DDRViewerDefine;
import org.obvelin.tools.register.ui.ddrtable.bitscontrol.BitsTable;

public class MemoryTableModel implements ControlListener {

	/**
	 * Alignment read by the header renderer in MemoryTableDetails.
	 */
	private int alignment = 55;

	private byte[] data = new byte[0];
	private DDRViewerDefine viewerDefine = new DDRViewerDefine();
	public static final int COL_ADDRESS = 0;

	/**
	 * Sized from the default viewer definition's column count plus the address column, and not
	 * resized in this class.
	 */
	private int[] columnWidth = new int[viewerDefine.getColumSize() + 1];
	private BitsTable bitsEditor;
	
	/**
	 * One flag per data byte, 1 meaning modified; setData replaces it with zeros, so loading new
	 * data clears every mark.
	 */
	private byte[] changedByte= new byte[0];

	public int[] getColumnWidth() {
		return this.columnWidth;
	}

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

	private static final int ROW_HEIGHT_MINIMUM = 20;
	private static final int COLUMN_WIDTH_MINIMUM = 50;

	public void controlMoved(ControlEvent e) {
	}

	/**
	 * Resizing only redraws, and the event source must be a KTable.
	 */
	public void controlResized(ControlEvent e) {
		KTable k = (KTable) e.getSource();
		k.redraw();
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
		changedByte = new byte[data.length];
	}

 
	public DDRViewerDefine getViewerDefine() {
		return viewerDefine;
	}

	/**
	 * Requires setBitsTable to have been called, since both paths use bitsEditor.
	 */
	public void appendWriteHandle(int offset, DDRViewerDefine viewerDefine) {

		if (!Preferences.isAutoWrite()) {
			bitsEditor.redraw();
			return;
		}
		int alignOffset = offset;

		// Rounds down to a 4-byte boundary: offset 6 gives 4, so bytes 4 to 7 form the word
		// written; Arrays.copyOfRange pads with zeros if the buffer ends sooner.
		if (alignOffset % 4 != 0) {
			alignOffset = alignOffset - alignOffset % 4;
		}
		if (alignOffset < 0) {
			alignOffset = 0;
		}
		byte[] register = Arrays.copyOfRange(this.getData(), alignOffset,
				alignOffset + 4);

		String hexValue = "0x" + DataHelper.toHexString(register);

		// The device address uses the unrounded offset and is aligned separately by DataHelper.
		long address = viewerDefine.getStartAddress() + offset;
		long alignAddress = DataHelper.alignedFourByte(address);

		String longHextString = "0x" + Long.toHexString(alignAddress);

		RegisterReadWriteHandler.INSTANCE.writeWordAtWithJobForDDR(longHextString, hexValue,
				this, alignOffset, bitsEditor);
	}

	public CellData getCellData(int realrow, int realcol) {
		int itemCount = getItemCount();
		// Rows past the last return null, as does an offset at or beyond the end of the buffer.
		if (realrow >= itemCount) {
			return null;
		}
		int columSize = viewerDefine.getColumSize();
		int dataSize = viewerDefine.getDataSize();
		int offset = realrow * columSize * dataSize + realcol * dataSize;
		if (offset > this.data.length) {
			return null;
		}
		// The last cell may be short: with 26 bytes, 4 columns and data size 4, row 1 column 2
		// starts at 24 and holds only 2 bytes.
		int len = Math.min(data.length - offset, dataSize);
		if (len == 0) {
			return null;
		}
		byte[] cd = new byte[len];
		System.arraycopy(data, offset, cd, 0, cd.length);
		return new CellData(offset, cd);
	}
	/**
	 * Same offset arithmetic as getCellData but over changedByte; returns true when any byte of
	 * the cell is flagged.
	 */
	public boolean isDirty(int realrow, int realcol) {
		int itemCount = getItemCount();
		if (realrow >= itemCount) {
			return false;
		}
		int columSize = viewerDefine.getColumSize();
		int dataSize = viewerDefine.getDataSize();
		int offset = realrow * columSize * dataSize + realcol * dataSize;
		if (offset > this.changedByte.length) {
			return false;
		}
		int len = Math.min(changedByte.length - offset, dataSize);
		if (len == 0) {
			return false;
		}
		byte[] cd = new byte[len];
		System.arraycopy(changedByte, offset, cd, 0, cd.length);
		for(int i =0;i < cd.length ;i++){
			if(cd[i] == 1){
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the bytes, copies them into the buffer at the cell's address and then triggers the
	 * write, the same order doSetContentAt uses.
	 */
	public void doUpdateData(CellData cellData) {
		byte[] newData = cellData.getData();
		int offset = (int) cellData.getAddress();
		setDirty(cellData);
		System.arraycopy(newData, 0, this.getData(), offset, newData.length);
		this.appendWriteHandle(offset, viewerDefine);
	}

	/**
	 * Flags up to dataSize bytes from the cell's address, clipped at the end of changedByte.
	 */
	public void setDirty(CellData cellData) {
		int offset = (int) cellData.getAddress();
		int dataSize = viewerDefine.getDataSize();
		if (offset > this.changedByte.length) {
			return;
		}
		int len = Math.min(changedByte.length - offset, dataSize);
		if (len == 0) {
			return;
		}
		byte[] cd = new byte[len];
		System.arraycopy(changedByte, offset, cd, 0, cd.length);
		for(int i = offset;i < offset + cd.length ;i++){
			changedByte[i] = 1;
		}
		
	}
	/**
	 * Rounds up so a trailing partial cell counts: 10 bytes with data size 4 give (10+3)/4 = 3.
	 */
	public int getCellCount() {
		int dataSize = viewerDefine.getDataSize();
		return (data.length + dataSize - 1) / dataSize;
	}

	// 行数
	public int getItemCount() {
		// Likewise rounds up to whole rows: 3 cells with 4 columns give 1 row.
		int columSize = viewerDefine.getColumSize();
		return (getCellCount() + columSize -1) / columSize ;
	}

	public void setBitsTable(BitsTable bitsEditor) {
		this.bitsEditor = bitsEditor;
	}
	public byte[] getChangedByte (){
		return changedByte;
	}

}
