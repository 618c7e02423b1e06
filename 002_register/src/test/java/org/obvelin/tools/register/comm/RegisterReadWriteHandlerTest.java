/*
 * Drives RegisterReadWriteHandler's Read All and Write All, the memory view's chunked read, the
 * I2C read form jobs, the GPIO jobs and the no-connection warnings on the simulated board that
 * BoardFixture starts. startBoard loads the SYSCTRL registers from a chip folder in a temporary
 * directory and puts exactly those into one RegisterEditorView2 that the tests share. Handler work
 * runs as jobs, so tests wait through BoardFixture.waitFor for isBusy to drop or a value to change
 * before asserting. Tests that remove the connection restore it to the board's port in finally,
 * and the busy-flag test clears the flag in finally, so later tests can still reach the board.
 */
package org.obvelin.tools.register.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.gpio.GpioConfig;
import org.obvelin.tools.register.ui.views.MemoryView;
import org.obvelin.tools.register.ui.views.RegisterEditorView2;

/**
 * Read All and Write All of the register editor, through the handler on the simulated board.
 */
class RegisterReadWriteHandlerTest {

	@TempDir
	static File chipHome;

	private static RegisterEditorView2 editor;

	private static List<Register> registers;

	@BeforeAll
	static void startBoard() throws Exception {
		BoardFixture.start();
		// SC_CTRL, SC_SYSSTAT (read-only), SC_SCRATCH at 0x10..0x1C, SC_SYSID (read-only)
		registers = BoardFixture.sysctrlRegisters(chipHome);
		editor = new RegisterEditorView2();
		// The editor's list is replaced by the fixture's registers, so Read All and Write All
		// touch only these.
		editor.getRegisters().clear();
		editor.getRegisters().addAll(registers);
	}

	@AfterAll
	static void stopBoard() throws Exception {
		editor.getRegisters().clear();
		BoardFixture.stop();
	}

	/**
	 * Reads a word straight from the board through RegisterComm, bypassing the editor. The result
	 * is bare lowercase hex such as 00000101.
	 */
	private static String board(String address) throws Exception {
		return RegisterComm.INSTANCE.readWordValueAt(ConnectionManager.INSTANCE.getActiveConnection(), address);
	}

	private static Register at(String address) throws Exception {
		for (Register register : registers) {
			// Matched without regard to case against the handler's own address text, so callers
			// may write hex digits in either case. An unknown address fails the test with that
			// address.
			if (RegisterReadWriteHandler.getAddress(register).equalsIgnoreCase(address)) {
				return register;
			}
		}
		throw new AssertionError(address);
	}

	@Test
	void readAllShowsBoardValuesAndWriteAllWritesEditedValues() throws Exception {
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		// The board is seeded first so Read All has known values to show, as 0x plus eight
		// uppercase digits.
		RegisterComm.INSTANCE.writeWordAt(connection, "0x20050000", "0x00000105");
		RegisterComm.INSTANCE.writeWordAt(connection, "0x20050004", "0x00000001");
		RegisterComm.INSTANCE.writeWordAt(connection, "0x20050014", "0x0000BEEF");
		RegisterReadWriteHandler.INSTANCE.executeReadRegisterAll(editor, false);
		BoardFixture.waitFor(() -> !RegisterReadWriteHandler.INSTANCE.isBusy());
		assertEquals("0x00000105", at("0x20050000").getValue());
		assertEquals("0x0000BEEF", at("0x20050014").getValue());
		assertEquals("0x00000000", at("0x20050EE0").getValue());

		// With read-after-write on, Write All reads the registers back once it has written them.
		Preferences.setReadAfterWrite(true);
		at("0x20050000").setValue("0x00000101");
		at("0x2005001C").setValue("0x12345678");
		// a read-only register is left alone, and the read after writing shows the board's value again
		Register status = at("0x20050004");
		status.setValue("0x00000000");
		RegisterReadWriteHandler.INSTANCE.executeWriteRegisterAll(editor);
		// Waiting on the read-only register's value rather than on isBusy ties the assertions
		// below to the read-back having run.
		BoardFixture.waitFor(() -> "0x00000001".equals(status.getValue()));

		assertEquals("00000101", board("0x20050000"));
		assertEquals("12345678", board("0x2005001C"));
		assertEquals("00000001", board("0x20050004"));
		assertEquals("0x00000001", status.getValue());
		assertEquals("0x12345678", at("0x2005001C").getValue());
	}

	@Test
	void readAllAndWriteAllWarnWithoutConnection() throws Exception {
		BoardFixture.useConnection(null);
		try {
			List<String> texts = new ArrayList<String>();
			BoardFixture.closeNextDialog(Messages.Warning, texts);
			// With no connection Read All returns null. Each call raises one Warning dialog that
			// closeNextDialog closes, and its non-empty texts must be the no-connection message
			// twice.
			assertNull(RegisterReadWriteHandler.INSTANCE.executeReadRegisterAll(editor, false));
			BoardFixture.closeNextDialog(Messages.Warning, texts);
			RegisterReadWriteHandler.INSTANCE.executeWriteRegisterAll(editor);
			assertEquals(List.of(Messages.ReadWriteHandler_No_Connection_Found,
					Messages.ReadWriteHandler_No_Connection_Found), texts.stream().filter(t -> !t.isEmpty()).toList());
		} finally {
			// Restored even on failure so the tests that follow reach the board again.
			BoardFixture.useConnection("127.0.0.1:" + BoardFixture.board.getPort());
		}
	}

	@Test
	void memoryReadOfRangeNotAMultipleOfTheChunkReadsJustThatRange() throws Exception {
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		RegisterComm.INSTANCE.writeWordAt(connection, "0x40000000", "0x11111111");
		// The first and last words of the 0x500-byte range are seeded, so data[0] and data[0x4FF]
		// come from different chunks.
		RegisterComm.INSTANCE.writeWordAt(connection, "0x400004FC", "0x44444444");
		// the view's forms section asks the platform for the OS, which outside OSGi is this setting
		System.setProperty("osgi.os", "linux");
		Shell shell = new Shell(Display.getDefault());
		MemoryView view = new MemoryView();
		view.createPartControl(shell);
		view.getDDdrTableModel().getViewerDefine().setStartAddress(0x40000000L);
		view.getDDdrTableModel().getViewerDefine().setLength(0x500);
		// the board echoes each command line it is sent
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		connection.addOutputStream(received);
		try {
			RegisterReadWriteHandler.INSTANCE.executeReadDDR(view, false, false);
			BoardFixture.waitFor(() -> !RegisterReadWriteHandler.INSTANCE.isBusy());
		} finally {
			// Removed in finally so later commands are not captured, and the shell is disposed
			// even if the read fails.
			connection.removeOutputStream(received);
			shell.dispose();
		}
		byte[] data = view.getData();
		assertEquals(0x500, data.length);
		// Every byte of 0x11111111 and of 0x44444444 is the same, so these checks hold whatever
		// the byte order.
		assertEquals(0x11, data[0]);
		assertEquals(0x44, data[0x4FF]);
		// 1024 bytes, then only the 256 left
		assertTrue(received.toString().contains("himd 0x40000000 0x400\r\n"));
		assertTrue(received.toString().contains("himd 0x40000400 0x100\r\n"));
	}

	@Test
	void i2cRegistersOfTheReadFormAreReadAndWrittenAllAtTheirOwnAddresses() throws Exception {
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		String[] values = { "0x00", "0x40", "0x01", "0x5A" };
		for (int i = 0; i < values.length; i++) {
			// Registers 0x0 to 0x3 of device 0x34 on port 0x1 get one byte each.
			RegisterComm.INSTANCE.writeI2c(connection, "0x1", "0x34", "0x" + i, values[i], "0x1", "0x1");
		}
		// as the I2C view's read form: port 1, device 0x34, 4 one-byte registers
		List<Register> codec = RegisterReadWriteHandler.INSTANCE.createReadI2CRegister("0x00000000", "0x34", "0x1", "0x4", 1, 1);
		RegisterReadWriteHandler.INSTANCE.createReadI2cRegisterJob(null, codec, false).schedule();
		// Both conditions are needed, because the last value may be set before the job gives up
		// the busy flag.
		BoardFixture.waitFor(() -> codec.get(3).getValue() != null && !RegisterReadWriteHandler.INSTANCE.isBusy());
		assertEquals(List.of("0x00", "0x40", "0x01", "0x5A"), codec.stream().map(Register::getValue).toList());

		codec.get(1).setValue("0x41");
		codec.get(3).setValue("0x33");
		// Only registers 1 and 3 are changed. The direct four-byte read then shows the new 41 and
		// 33 next to the untouched 00 and 01.
		RegisterReadWriteHandler.INSTANCE.createWriteI2cRegisterJob(null, codec).schedule();
		BoardFixture.waitFor(() -> !RegisterReadWriteHandler.INSTANCE.isBusy());
		String[] bytes = RegisterComm.INSTANCE.readI2c(connection, "0x1", "0x34", "0x0", "0x4", "0x1", "0x1");
		assertEquals(List.of("00", "41", "01", "33"), List.of(bytes));
	}

	@Test
	void i2cReadFormWithTwoByteAddressesListsOneRegisterPerByte() throws Exception {
		List<Register> form = RegisterReadWriteHandler.INSTANCE.createReadI2CRegister("0x00000010", "0x50", "0x1", "0x4", 2, 1);
		List<String> addresses = new ArrayList<String>();
		for (Register register : form) {
			addresses.add(RegisterReadWriteHandler.getAddress(register));
		}
		// Starting at 0x10 with 2-byte addresses and count 4, the form gives four consecutive
		// registers, 0x10 to 0x13, in eight-digit form.
		assertEquals(List.of("0x00000010", "0x00000011", "0x00000012", "0x00000013"), addresses);
	}

	@Test
	void jobsThatFindTheConnectionBusyLeaveTheBusyFlagToTheRunningOperation() throws Exception {
		RegisterReadWriteHandler handler = RegisterReadWriteHandler.INSTANCE;
		List<Register> codec = handler.createReadI2CRegister("0x00000000", "0x34", "0x1", "0x4", 1, 1);
		List<Job> jobs = List.of(handler.createReadRegisterJob(registers, false), handler.createReadI2cRegisterJob(null, codec, false),
				handler.createWriteI2cRegisterJob(null, codec));
		try {
			for (int i = 0; i < jobs.size(); i++) {
				// another operation holds the connection when the job runs
				handler.setBusy(true);
				Job job = jobs.get(i);
				job.schedule();
				// Each job is waited out and the display pumped so any UI work it posts has run.
				// The flag must still be set, because a job that found the connection busy must
				// not clear a flag it did not set.
				BoardFixture.waitFor(() -> job.getState() == Job.NONE);
				BoardFixture.pump(Display.getDefault(), 300);
				assertTrue(handler.isBusy(), "job " + i);
			}
			// the memory view's single-word write schedules its job itself: it is held until busy is set
			handler.setBusy(false);
			// Scheduling the job and setting busy while holding the handler's monitor means the
			// job sees busy already set when it runs.
			synchronized (handler) {
				handler.writeWordAtWithJobForDDR("0x40000000", "0x00000001", null, 0, null);
				handler.setBusy(true);
			}
			BoardFixture.waitFor(() -> true);
			BoardFixture.pump(Display.getDefault(), 300);
			assertTrue(handler.isBusy());
		} finally {
			// Cleared even on failure so jobs in later tests are not held back.
			handler.setBusy(false);
		}
	}

	@Test
	void gpioPinIsSetAndReadBackThroughTheDialogsJobs() throws Exception {
		Job set = RegisterReadWriteHandler.INSTANCE.createHIGPIOWExecuteJob("set", "2", 6, GpioConfig.OUTPUT_DIR, GpioConfig.HIGH_LEVEL);
		set.schedule();
		// join waits for the background job, so the set is done before the read starts, and the
		// read is done before the assertions.
		set.join();
		GpioConfig pin = new GpioConfig();
		pin.setGpioId("2");
		pin.setBit(6);
		Job read = RegisterReadWriteHandler.INSTANCE.createHIGPIORExecuteJob("read", pin);
		read.schedule();
		read.join();
		assertEquals(GpioConfig.OUTPUT_DIR, pin.getDirection());
		assertEquals(GpioConfig.HIGH_LEVEL, pin.getLevel());
	}

	@Test
	void i2cAndGpioJobsWarnWithoutConnection() throws Exception {
		BoardFixture.useConnection(null);
		try {
			List<String> texts = new ArrayList<String>();
			Register register = new Register();
			BoardFixture.closeNextDialog(Messages.Warning, texts);
			// Without a connection the I2C write and GPIO read factories return null, and each
			// raises one no-connection warning.
			assertNull(RegisterReadWriteHandler.INSTANCE.createWriteI2cRegisterJob(null, List.of(register)));
			BoardFixture.closeNextDialog(Messages.Warning, texts);
			assertNull(RegisterReadWriteHandler.INSTANCE.createHIGPIORExecuteJob("read", new GpioConfig()));
			assertEquals(List.of(Messages.ReadWriteHandler_No_Connection_Found,
					Messages.ReadWriteHandler_No_Connection_Found), texts.stream().filter(t -> !t.isEmpty()).toList());
		} finally {
			BoardFixture.useConnection("127.0.0.1:" + BoardFixture.board.getPort());
		}
	}
}
