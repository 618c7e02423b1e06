package org.obvelin.tools.register.ui.ddrtable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import de.kupzog.ktable.KTableModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.register.Activator;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.model.ddr.DDRViewerDefine;
import org.obvelin.tools.register.model.ddr.ItemData;
import org.obvelin.tools.register.ui.ddrtable.bitscontrol.BitsEditorControl;

/**
 * Edits a memory cell the way a user does, in the memory table on screen (needs DISPLAY), and
 * checks that the value lands in the memory model's bytes.
 */
class MemoryTableEditTest {

	private Display display;
	private Shell shell;
	private MemoryTable table;
	private MemoryTableModel memory;

	@BeforeEach
	void openTable() throws Exception {
		// Outside the workbench the plug-in has no activator: one with an in-memory store stands
		// in, so that Preferences can be read.
		if (Activator.getDefault() == null) {
			Method register = Activator.class.getDeclaredMethod("registerPlugin", Activator.class);
			register.setAccessible(true);
			register.invoke(null, new Activator() {
				private final IPreferenceStore store = new PreferenceStore();

				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			});
		}
		// the edit stays in the view's memory; writing to the board is the comm layer's part
		Preferences.getPreferenceStore().setValue(Preferences.AUTO_WRITE, false);

		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		shell.setBounds(0, 0, 800, 400);
		// wired as MemoryEditor wires its table
		memory = new MemoryTableModel();
		BitsEditorControl bitsEditor = new BitsEditorControl(shell, SWT.BORDER);
		memory.setBitsTable(bitsEditor.getBitsTable());
		table = new MemoryTable(shell, 1073742647);
		table.setModel(new MemoryTableDetails(memory, table));
		table.addControlListener(memory);
		memory.setData(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 });
		shell.open();
		shell.forceActive();
		pump(300);
	}

	@AfterEach
	void close() {
		shell.dispose();
		pump(100);
	}

	@Test
	void valueTypedIntoCellEditorIsWrittenIntoMemory() {
		// cell (2, 1) shows the second word of the first row, bytes 4..7
		assertEquals("08070605", table.getModel().getContentAt(2, 1));
		doubleClick(pointIn(2, 1));
		type("12345678\r");

		// the word is kept least significant byte first
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 0x78, 0x56, 0x34, 0x12, 9, 10, 11, 12, 13, 14, 15, 16 },
				memory.getData());
		assertTrue(memory.isDirty(0, 1));
		assertFalse(memory.isDirty(0, 0));
		assertEquals("12345678", table.getModel().getContentAt(2, 1));
	}

	@Test
	void bitEditorReadsTheLastEightByteCellAndGroupsNibbleHeaders() {
		BitsEditorControl bits = new BitsEditorControl(shell, SWT.BORDER);
		byte[] data = new byte[16];
		java.util.Arrays.fill(data, 8, 16, (byte) 0xFF);
		memory.setData(data);
		// the cell ends exactly at the end of the memory data
		bits.setModel(new CellData(8, new byte[8]), memory);
		KTableModel model = bits.getBitsTable().getModel();
		assertEquals(Integer.valueOf(1), model.getContentAt(63, 2));
		// the header cells of a nibble belong to its first column
		assertEquals(new Point(4, 0), model.belongsToCell(6, 0));
		assertEquals(new Point(4, 0), model.belongsToCell(7, 0));
	}

	@Test
	void bitEditorSetsTheTopBitOfAnEightByteCell() {
		BitsEditorControl bits = new BitsEditorControl(shell, SWT.BORDER);
		bits.setMemoryTable(table);
		memory.setData(new byte[8]);
		memory.getViewerDefine().setDataSize(8);
		bits.setModel(memory.getCellData(0, 0), memory);
		// column 0 is bit 63
		bits.getBitsTable().getModel().setContentAt(0, 2, "1");
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) 0x80 }, memory.getData());
	}

	@Test
	void memoryEditorRowsHoldEveryCellAndNoEmptyOne() {
		MemoryEditor editor = new MemoryEditor(null, shell, SWT.NONE);
		DDRViewerDefine define = editor.getMemoryTableModel().getViewerDefine();
		define.setDataSize(4);
		define.setColumSize(16);
		editor.getMemoryTableModel().setData(new byte[8]);
		ItemData[] rows = editor.createItemDatas();
		assertEquals(1, rows.length);
		assertEquals(2, rows[0].getCellDatas().length);
		assertEquals(4, rows[0].getCellDatas()[1].getData().length);
	}

	/** A point inside the table's cell, in the table's coordinates. */
	private Point pointIn(int col, int row) {
		for (int y = 0; y < table.getClientArea().height; y += 2) {
			for (int x = 0; x < table.getClientArea().width; x += 2) {
				if (new Point(col, row).equals(table.getCellForCoordinates(x, y))) {
					return new Point(x + 10, y + 5);
				}
			}
		}
		return null;
	}

	/**
	 * A double-click as SWT reports it to the table. (Posted mouse events do not reach the
	 * pointer's position under Xvfb; keys are posted through the X server.)
	 */
	private void doubleClick(Point at) {
		assertNotNull(at);
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseUp }) {
			Event event = new Event();
			event.button = 1;
			event.x = at.x;
			event.y = at.y;
			table.notifyListeners(type, event);
		}
		pump(200);
	}

	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			post(SWT.KeyDown, e -> {
				e.character = c;
				e.keyCode = c == '\r' ? SWT.CR : 0;
			});
			post(SWT.KeyUp, e -> {
				e.character = c;
				e.keyCode = c == '\r' ? SWT.CR : 0;
			});
		}
		pump(300);
	}

	private void post(int type, java.util.function.Consumer<Event> setup) {
		Event event = new Event();
		event.type = type;
		setup.accept(event);
		assertTrue(display.post(event));
		pump(20);
	}

	private void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
