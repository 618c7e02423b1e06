/*
 * Adapts a MemoryTableModel byte buffer to a KTable grid. Row 0 shows each column's byte offset in
 * hex, and column 0 shows each row's starting offset. The other cells each show one data-size
 * slice, formatted by the viewer definition's format. Edits go through a text editor whose input
 * is filtered to hex or decimal digits. doSetContentAt then converts the string back to bytes,
 * copies them into the model's buffer, flags them as changed and passes the offset to the model's
 * write path.
 */
package org.obvelin.tools.register.ui.ddrtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.editors.KTableCellEditorText;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.model.ddr.DDRViewerDefine;
import org.obvelin.tools.register.model.ddr.DecimalFormat;
import org.obvelin.tools.register.model.ddr.HexFormat;

public class MemoryTableDetails extends KTableDefaultModel {
	static Logger logger = LogManager.getLogger(MemoryTableDetails.class);
	
	private MemoryTableModel memoryTableModel;
	private KTable table;
	/**
	 * Header cells use the model's shared alignment value, so changing it in MemoryTableModel
	 * changes every fixed cell.
	 */
	private final FixedCellRenderer m_fixedRenderer = new FixedCellRenderer(
			32) {

		public int getAlignment() {
			return memoryTableModel.getAlignment();
		}
	};
	/**
	 * One renderer instance is shared by every non-fixed cell.
	 */
	private final DDRValueTextRender valueTextRender;
	private int HEADER_HEIGHT = 22;
	/**
	 * Width of the address column and lower bound for every data column; it is 90, or 95 when the
	 * platform reports Linux.
	 */
	private int WIDTH_MIN;

	public MemoryTableDetails(MemoryTableModel memoryTableModel, KTable table) {
		super();
		this.memoryTableModel = memoryTableModel;
		this.table = table;
		WIDTH_MIN = 90;
		if ("linux".equals(Platform.getOS())) {
			WIDTH_MIN = 95;
		}
		valueTextRender = new DDRValueTextRender(table,this, 40);
	}

	public Point doBelongsToCell(int col, int row) {
		return super.doBelongsToCell(col, row);
	}

	/**
	 * Row 0 and column 0 are the headers; MemoryTable uses this to refuse focus there.
	 */
	public boolean isFixedCell(int col, int row) {
		if (row == 0 || col == 0)
			return true;
		else
			return false;
	}

	public int getFixedHeaderRowCount() {
		return 1;
	}

	public int getFixedSelectableRowCount() {
		return 0;
	}

	public int getFixedHeaderColumnCount() {
		return 1;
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
		DDRViewerDefine viewerDefine = memoryTableModel.getViewerDefine();
		if (row == 0) {
			if (col == 0) {
				return Messages.MemoryTableDetails_TABLE_HEAD_Address;
			} else {
				// Column header is the byte offset of the column within a row: column 3 with data
				// size 4 gives (3-1)*4 = 8, shown as "8".
				long n = (col -1) * viewerDefine.getDataSize();
				return Long.toHexString(n);
			}
		} else if (col == 0) {
			
			// Row header is the row's starting byte offset: row 3 with 4 columns of 4 bytes gives
			// 2*16 = 32, hex "20", which toRegularHexString then formats.
			long n = (row - 1) * viewerDefine.getColumSize()
					* viewerDefine.getDataSize();
			try {
				return DataHelper.toRegularHexString(Long.toHexString(n), true);
			} catch (InvalidHexStringException e) {
				e.printStackTrace();
				return "";
			}
		} else {
			// Model indices are zero-based, so the header row and column are subtracted; a null
			// slice past the end of the buffer renders as empty text.
			CellData cellData = memoryTableModel
					.getCellData((row - 1), (col - 1));
			if (cellData != null) {
				byte[] data = cellData.getData();
				return viewerDefine.getFormat().convert(data);
			}
			return "";
		}
	}
	/**
	 * The editor's text limit usually bounds the length more tightly than these caps: with data
	 * size 4 it allows 8 hex or 12 decimal characters.
	 */
	Pattern Hexpattern = Pattern.compile("[0-9a-fA-F]{1,16}");
	Pattern Decpattern = Pattern.compile("[0-9]{1,30}");
	
	public KTableCellEditor doGetCellEditor(int col, int row) {
		final DDRViewerDefine viewerDefine = memoryTableModel
				.getViewerDefine();
		if(row <= 0|| col <= 0){
			return null;
		}
		// Only cells lying wholly inside the buffer get an editor: the left side is the byte just
		// past the cell, so row 1, column 2, data size 4 gives 8 and needs at least 8 bytes.
		if ((col + (row -1) * viewerDefine.getColumSize())* viewerDefine.getDataSize() <= memoryTableModel.getData().length) {
			return new KTableCellEditorText() {

			@Override
			protected Control createControl() {
				Text createControl = (Text) super.createControl();
				createControl.addVerifyListener(new VerifyListener() {
					@Override
					public void verifyText(VerifyEvent e) {
						Text source = (Text)e.getSource();
						// Rebuilds the text as it would be after this keystroke or paste: the
						// selected range is removed, the new text is inserted at the event start,
						// and the whole result is checked.
						StringBuilder sb = new StringBuilder(source.getText());
						String string = e.text;
						sb.delete(source.getSelection().x, source.getSelectionText().length()+source.getSelection().x);
						sb.insert(e.start, string);
						if(viewerDefine.getFormat() instanceof HexFormat){
							// Two hex digits per byte, so a 4-byte cell allows 8 characters.
							createControl.setTextLimit(viewerDefine.getDataSize() * 2);
							// Empty text is let through so the field can be cleared.
							if(sb.length()>0){
								boolean matches = Hexpattern.matcher(sb).matches();
								if(!matches){
									e.doit= false;
								}
							}
						}else if(viewerDefine.getFormat() instanceof DecimalFormat){
							// Three decimal digits per byte, so a 4-byte cell allows 12
							// characters.
							createControl.setTextLimit(viewerDefine.getDataSize() * 3);
							if(sb.length()>0){
								boolean matches = Decpattern.matcher(sb).matches();
								if(!matches){
									e.doit= false;
								}
							}
						}	
					
					}
				});
				return createControl;
			}
		};
		}
		return null;
	}

	public CellData getCellData(int col, int row) {
		return memoryTableModel.getCellData((row - 1), (col - 1));
	}

	public void doSetContentAt(int col, int row, Object value) {
		DDRViewerDefine viewerDefine = memoryTableModel.getViewerDefine();
		// Fetched before the header check; its string is compared with the new value to skip an
		// unchanged edit.
		Object doGetContentAt = doGetContentAt(col, row);
		if (row == 0 || col == 0) {
			return;
		}
		String newValue = (String) value;

		if (doGetContentAt.equals(newValue)) {
			// 值未发生变化
			return;
		}
		// 检测数据内容
		if (((row - 1) * viewerDefine.getColumSize() + (col -1)) * viewerDefine.getDataSize() <= memoryTableModel
				.getData().length) {
			try {
				// Format-specific parsing into data-size bytes; any Throwable from here on goes to
				// an error dialog instead of propagating to the table.
				byte[] convert = viewerDefine.getFormat().convert(newValue,
						viewerDefine.getDataSize());
				CellData cellData = memoryTableModel.getCellData(row - 1,
						col - 1);
				// 修改前的数据
				if (cellData != null) {
					 // Marks the bytes changed before they are overwritten; the cell's address is
					 // its byte offset in the buffer and serves as the copy target and the write
					 // offset.
					 memoryTableModel.setDirty(cellData);
					// 修改内存
					int offset = (int) cellData.getAddress();
					System.arraycopy(convert, 0, memoryTableModel.getData(),
							offset, convert.length);
					// 写入地址
					memoryTableModel
							.appendWriteHandle(offset, viewerDefine);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error,
						Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data + ":" + e.getMessage());
			}
		}
	}

	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		if (isFixedCell(col, row)) {
			return m_fixedRenderer;
		}
		return valueTextRender;

	}

	public int doGetRowCount() {
		return 1 + memoryTableModel.getItemCount();
	}

	public int doGetColumnCount() {
		return memoryTableModel.getViewerDefine()
				.getColumSize() + 1;
	}

	public int getInitialColumnWidth(int column) {
		if (column == 0) {
			return WIDTH_MIN;
		}
		return getWidth();
	}

	public int getInitialRowHeight(int row) {
		return row == 0 ? HEADER_HEIGHT : getRowHeightMinimum();
	}

	int getWidth() {
		// A table 500 wide with 4 columns gives (500-90-30)/4 = 95; at 300 wide the result 45 is
		// raised to 90.
		int totalWidth = table.getBounds().width - WIDTH_MIN - 30;
		int size = memoryTableModel.getViewerDefine()
				.getColumSize();
		int value = totalWidth / size;
		if (value < WIDTH_MIN) {
			value = WIDTH_MIN;
		}
		return value;
	}

	public int getRowHeightMinimum() {
		return 20;
	}
	/**
	 * Arguments arrive as column then row and are passed to the model in its row, column order;
	 * both are zero-based data indices.
	 */
	public boolean isDirty(int realcol,int realrow){
		return memoryTableModel.isDirty(realrow, realcol);
	}

}
