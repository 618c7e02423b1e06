/*
 * Runs a script file through WriteScriptWorkbenchWindowActionDelegate.executeFile against the
 * simulated board, which BoardFixture starts once for the class and stops after it. It then checks
 * the board by reading back through RegisterComm on the active connection.
 */
package org.obvelin.tools.register.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.comm.RegisterComm;

/**
 * Write Script on the simulated board: the commands of a script file reach the board.
 */
class WriteScriptWorkbenchWindowActionDelegateTest {

	@TempDir
	static File folder;

	@BeforeAll
	static void startBoard() throws Exception {
		BoardFixture.start();
	}

	@AfterAll
	static void stopBoard() throws Exception {
		BoardFixture.stop();
	}

	@Test
	void scriptCommandsReachTheBoard() throws Exception {
		File script = new File(folder, "script.data");
		// The comment line, the blank line and the padding around the last command are written on
		// purpose; the run must still report success and both commands must still reach the board.
		Files.write(script.toPath(), List.of("# set up", "himm 0x20050010 0x0000ABCD", "", "  hiew 0x1 0x34 0x5 0x66 0x1 0x1  "));
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		List<String> texts = new ArrayList<String>();
		// Armed before executeFile, so the information dialog the run opens is closed and its text
		// lands in texts; the wait below ends only then.
		BoardFixture.closeNextDialog(Messages.Information, texts);

		WriteScriptWorkbenchWindowActionDelegate.executeFile(connection, script);
		BoardFixture.waitFor(() -> !texts.isEmpty());

		// Empty texts are filtered out, so the check is that the success message is the only text
		// shown.
		assertEquals(List.of(Messages.ReadWriteHandler_Execute_Script_Successfully), texts.stream().filter(t -> !t.isEmpty()).toList());
		assertEquals("0000abcd", RegisterComm.INSTANCE.readWordValueAt(connection, "0x20050010"));
		// The hiew line's fourth argument, 0x66, is read back as 66 through readI2c with the same
		// first three arguments.
		assertEquals(List.of("66"), List.of(RegisterComm.INSTANCE.readI2c(connection, "0x1", "0x34", "0x5", "0x1", "0x1", "0x1")));
	}
}
