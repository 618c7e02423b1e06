/*
 * Gives KTable the content, sizes and renderers of the bit view, built from the bytes that
 * BitsTableModel holds. There are three rows: a nibble index merged across four columns, a bit
 * index for each column, and the bit values, with the most significant bit in column 0. An edit
 * goes through doSetContentAt, which rebuilds the whole value as a binary string, copies it into
 * the cell bytes and has the model commit it to memory. With no data the table shows 32 columns of
 * empty strings.
 */
package org.obvelin.tools.register.ui.ddrtable.bitscontrol;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.ui.rtable.UtilityTools;
import org.obvelin.tools.register.ui.rtable.ValueTextRender;

public class BitsTableDetails extends KTableDefaultModel {
	static Logger logger = LogManager.getLogger(BitsTableDetails.class);
	private BitsTableModel bitsTableModel;
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(32) {
		public int getAlignment() {
			return bitsTableModel.getAlignment();
		}
	};
	private final ValueTextRender valueTextRender;
	private int WIDTH_MIN;
	private int HEADER_HEIGHT = 22;
	KTable table;

	public BitsTableDetails(BitsTableModel bitsTableModel,KTable table) {
		this.bitsTableModel = bitsTableModel;
		this.table = table;
		// Column width depends on the platform, 27 pixels by default and 30 on Linux, and
		// getTotalWidth is derived from it.
		WIDTH_MIN = 27;
		if("linux".equals(Platform.getOS())){
			WIDTH_MIN = 30;
		}
		valueTextRender = new ValueTextRender(table,40);
	}

	// in the first header row, groups of four bit columns share one cell
	public Point doBelongsToCell(int col,int row){
		// Cells in row 0 are merged in groups of four columns; only a column at a multiple of four
		// is used as-is, and any other column belongs to its group's first column.
		int newRow = row;
		int newCol = col;
		if(row == 0){
			if((newCol % 4) != 0){
				newCol -= newCol % 4;
			}
			
		}
		// For example, row 0 column 6 maps to column 4, so columns 4 to 7 share one nibble cell.
		return super.doBelongsToCell(newCol, newRow);
	}

	public boolean isFixedCell(int col, int row) {
		if (row < 2){
			return true;
		}
		return false;
	}
	
	public int getFixedHeaderRowCount() {
		return 2;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return 0;
	}

	public int getFixedSelectableColumnCount() {
		return 0;
	}

	public boolean isColumnResizable(int col) {
		return false;
	}

	public boolean isRowResizable(int row) {
		return false;
	}
	
	public Object doGetContentAt(int col, int row) {
		if(!bitsTableModel.hasData()){
			return "";
		}
		byte[] data = bitsTableModel.getData();
		// A column index equal to the bit count lies one past the last bit and shows as empty.
		if(col == data.length*8){
			return "";
		}
		int bitscount = data.length*8;
		if(row == 0){
			// Nibbles are numbered from the left, highest first: with 32 bits, column 0 gives 7
			// and column 31 gives 0.
			return bitscount/4 - 1 - col/4;
		}else if(row == 1){
			// Each bit label is returned as text: with 32 bits, column 0 shows "31" and column 31
			// shows "0".
			return bitscount - col - 1 + "";
		}else if(row == 2){
			String hexString = DataHelper.toHexString(data);
			// The hex string is parsed as an unsigned long, so 8 bytes with the top bit set fit;
			// data wider than 8 bytes would throw NumberFormatException.
			long value = Long.parseUnsignedLong(hexString, 16);
			String binary = UtilityTools.toBinary(value, bitscount);
			int bit = UtilityTools.getBit(binary, bitscount-1-col);
			// A bit lookup that returns -1 is shown as an empty cell instead of a number.
			if(bit == -1){
				return "";
			}
			return bit;
		}
		return "";
	}
	
	/**
	 * No cell editor is returned, so cells cannot be typed into, and values change only through
	 * doSetContentAt.
	 */
	public KTableCellEditor doGetCellEditor(int col, int row) {
		return null;
	}
	public boolean isBitEditEnabled(){
		return true;
	}
	
	
	public void doSetContentAt(int col, int row, Object value) {
		// The current content is cast to Integer, so only bit cells can be set here, and an
		// unchanged bit returns before anything is written.
		Object doGetContentAt = doGetContentAt(col, row);
		int parseInt = Integer.parseInt((String)value);
		if((Integer)doGetContentAt == parseInt){
			return ;
		}
		if(!isBitEditEnabled()){
			return ;
		}
		long oldValue = DataHelper.toLong(bitsTableModel.getData());
		int bitscount = bitsTableModel.getData().length*8;
		String binary = UtilityTools.toBinary(oldValue, bitscount);
		// getBitIndex gives the same bitscount-1-col position that doGetContentAt reads from, so
		// the edit lands on the clicked column.
		String newbinary = UtilityTools.editBinary(binary, bitsTableModel.getBitIndex(col), parseInt);
		long parseLong = Long.parseUnsignedLong(newbinary,2);
		byte[] newData = DataHelper.toBytes(parseLong,bitsTableModel.getData().length);
		// The new bytes go into the array returned by getData before the table is redrawn and the
		// model commits the cell to memory.
		System.arraycopy(newData, 0, bitsTableModel.getData(), 0, newData.length);
		table.redraw();
		bitsTableModel.commitData();
	}

	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isFixedCell(col, row))
			return m_fixedRenderer;
		else
			return valueTextRender;
	}

	public int doGetRowCount() {
		return 3;
	}

	public int doGetColumnCount() {
		if(!bitsTableModel.hasData()){
			// The 32 columns match the 4-byte array that getData returns when no cell is set.
			return 32;
		}
		return bitsTableModel.getCellCount();
	}

	public int getInitialColumnWidth(int column) {
		return WIDTH_MIN;
	}

	public int getInitialRowHeight(int row) {
		if(row == 0){
			return HEADER_HEIGHT ;
		}else{
			return getRowHeightMinimum();
		}
		
	}

	public int getRowHeightMinimum() {
		return 20;
	}
	
	public int getTotalWidth(){
		// One extra column width is counted, so 32 columns at 27 pixels give 27 × 33 = 891.
		return WIDTH_MIN*(doGetColumnCount()+1);
	}

}
