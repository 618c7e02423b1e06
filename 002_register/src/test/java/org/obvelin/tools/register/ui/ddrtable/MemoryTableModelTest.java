package org.obvelin.tools.register.ui.ddrtable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.comm.RegisterComm;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.ui.ddrtable.bitscontrol.BitsEditorControl;

/**
 * A memory cell changed in the model (as the cell and bit editors change it) with auto write on:
 * its word goes to the board and is read back (needs DISPLAY).
 */
class MemoryTableModelTest {

	@BeforeAll
	static void startBoard() throws Exception {
		BoardFixture.start();
	}

	@AfterAll
	static void stopBoard() throws Exception {
		BoardFixture.stop();
	}

	@Test
	void changedCellIsWrittenAsItsWordAndReadBack() throws Exception {
		Preferences.setAutoWrite(true);
		Preferences.setReadAfterWrite(true);
		Shell shell = new Shell(Display.getDefault());
		try {
			MemoryTableModel memory = new MemoryTableModel();
			BitsEditorControl bitsEditor = new BitsEditorControl(shell, SWT.BORDER);
			memory.setBitsTable(bitsEditor.getBitsTable());
			memory.getViewerDefine().setStartAddress(0x40001000L);
			memory.getViewerDefine().setDataSize(2);
			memory.setData(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });

			// the upper half of the second word
			memory.doUpdateData(new CellData(6, new byte[] { 0x34, 0x12 }));
			try {
				BoardFixture.waitFor(() -> !RegisterReadWriteHandler.INSTANCE.isBusy());
			} catch (SWTException e) {
				// after the job, the refresh looks for the workbench's active part; a test has no
				// workbench
				assertTrue(e.getCause() instanceof IllegalStateException);
				BoardFixture.waitFor(() -> !RegisterReadWriteHandler.INSTANCE.isBusy());
			}

			assertEquals("12340605",
					RegisterComm.INSTANCE.readWordValueAt(ConnectionManager.INSTANCE.getActiveConnection(), "0x40001004"));
			assertEquals("00000000",
					RegisterComm.INSTANCE.readWordValueAt(ConnectionManager.INSTANCE.getActiveConnection(), "0x40001000"));
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 0x34, 0x12 }, memory.getData());
		} finally {
			shell.dispose();
		}
	}
}
