/*
 * Builds the register editor's grid on a shared shell. An RTableModel2 holds the registers, and an
 * RTable2 shows them through an RTableDetails2 tied to an RBitsEditorControl's bits table. One
 * test writes through the table model's setContentAt with auto write and read after write on, and
 * checks both the board word and the register value. The other test checks which selections reach
 * a cell selection listener. The board and shell are made once for the class, and the shell is
 * disposed before the board stops.
 */
package org.obvelin.tools.register.ui.rtable2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.kupzog.ktable.KTableCellSelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.comm.RegisterComm;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.rtable2.bitscontrol.RBitsEditorControl;

/**
 * A value typed into the register editor's grid, as the cell editor hands it to the table model,
 * with auto write and read after write on (the preferences' defaults).
 */
class RTableDetails2Test {

	/**
	 * Static, so both tests load their registers from the same folder.
	 */
	@TempDir
	static File chipHome;

	private static Shell shell;

	@BeforeAll
	static void startBoard() throws Exception {
		BoardFixture.start();
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout(SWT.VERTICAL));
	}

	@AfterAll
	static void stopBoard() throws Exception {
		shell.dispose();
		BoardFixture.stop();
	}

	@Test
	void typedValueIsWrittenAndReadBackInvalidHexIsNot() throws Exception {
		Preferences.setAutoWrite(true);
		Preferences.setReadAfterWrite(true);
		// SC_SCRATCH at 0x20050018, shown in the first cell as the editor view wires its table
		Register register = BoardFixture.sysctrlRegisters(chipHome).get(4);
		register.setValue("0x00000000");
		RTableModel2 model = new RTableModel2();
		model.getRegisters().add(register);
		model.getVisibleRegisters().add(register);
		RBitsEditorControl bitsEditor = new RBitsEditorControl(shell, SWT.BORDER);
		RTable2 table = new RTable2(shell, 1073742647);
		table.setModel(new RTableDetails2(model, table, bitsEditor.getBitsTable()));
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();

		// Column 0, row 2 is the first register's value cell: (0 / columns + 1) * 2 gives row 2.
		// After abcd is typed, the register should hold 0x0000ABCD and the board word should read
		// 0000abcd.
		table.getModel().setContentAt(0, 2, "abcd");
		// The write and read back complete later, so the test waits for the register value instead
		// of asserting at once.
		BoardFixture.waitUntil(() -> "0x0000ABCD".equals(register.getValue()));
		assertEquals("0000abcd", RegisterComm.INSTANCE.readWordValueAt(connection, "0x20050018"));
		assertEquals("0x0000ABCD", register.getValue());

		// "0x" passes the cell editor's key check but is no hex value: nothing is written
		table.getModel().setContentAt(0, 2, "0x");
		// Here no change is expected to finish, so events are pumped for a fixed 300 ms before the
		// check that neither the register nor the board moved.
		BoardFixture.pump(Display.getDefault(), 300);
		assertEquals("0x0000ABCD", register.getValue());
		assertEquals("0000abcd", RegisterComm.INSTANCE.readWordValueAt(connection, "0x20050018"));
	}

	@Test
	void locatedRegisterReachesTheSelectionListenerHeaderAndNameRowsDoNot() throws Exception {
		List<Register> registers = BoardFixture.sysctrlRegisters(chipHome).subList(4, 6);
		RTableModel2 model = new RTableModel2();
		model.getRegisters().addAll(registers);
		model.getVisibleRegisters().addAll(registers);
		RBitsEditorControl bitsEditor = new RBitsEditorControl(shell, SWT.BORDER);
		RTable2 table = new RTable2(shell, 1073742647);
		RTableDetails2 details = new RTableDetails2(model, table, bitsEditor.getBitsTable());
		table.setModel(details);
		List<Register> selected = new ArrayList<>();
		// Records the register behind each selected cell; fixed-cell selections are ignored.
		table.addCellSelectionListener(new KTableCellSelectionListener() {
			public void fixedCellSelected(int col, int row, int statemask) {
			}

			public void cellSelected(int col, int row, int statemask) {
				selected.add(details.getRegister(col, row));
			}
		});

		// the second register's value cell, as the editor's locate and selectRegister compute it
		int col = 1 % details.getColumnCount();
		// For the register at index 1, col is 1 % columns and row is (1 / columns + 1) * 2. With
		// more than one column, that is column 1, row 2.
		int row = (1 / details.getColumnCount() + 1) * 2;
		table.setSelection(col, row, false);
		assertEquals(List.of(registers.get(1)), selected);
		// Selecting the row above the value cell, and then row 0, must add nothing to selected.
		table.setSelection(col, row - 1, false);
		table.setSelection(col, 0, true);
		assertEquals(List.of(registers.get(1)), selected);
		// After those selections, the value cell is still the first selected cell.
		assertEquals(new Point(col, row), table.getCellSelection()[0]);
	}
}
