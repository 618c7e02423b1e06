/*
 * Checks the fallback recording-file path and ScheduleManager's periodic read of a one-register
 * RegisterEditorView2 on the board that BoardFixture starts. The scheduled read must pick up a
 * value changed on the board after scheduling. It must also write that value to the recording file
 * as address=value, and stop reading once stop is called.
 */
package org.obvelin.tools.register.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.comm.RegisterComm;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.views.RegisterEditorView2;

/**
 * The schedule's periodic read of the register editor on the simulated board, with recording.
 */
class ScheduleManagerTest {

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
	void recordingFileFallsBackWhenNeverSet() throws Exception {
		// Reset to default, the recording file is the relative path the preferences fall back to.
		Preferences.getPreferenceStore().setToDefault(Preferences.RECORDING_FILE);
		assertEquals("Resources/HiReg/recording.data", Preferences.getRecordingFile());
	}

	@Test
	void readsEditorPeriodicallyAndRecordsUntilStopped() throws Exception {
		// SC_SCRATCH at 0x20050010 is the third register of SYSCTRL
		List<Register> registers = BoardFixture.sysctrlRegisters(folder);
		Register scratch = registers.get(2);
		RegisterEditorView2 editor = new RegisterEditorView2();
		editor.getRegisters().clear();
		editor.getRegisters().add(scratch);
		File recording = new File(folder, "recording.data");
		Preferences.setRecordingToFile(true);
		Preferences.setRecordingFile(recording.getAbsolutePath());
		try {
			ScheduleManager.INSTANCE.schedule(200, editor);
			// The board changes only after scheduling, so only a periodic read can bring the new
			// value into the editor.
			RegisterComm.INSTANCE.writeWordAt(ConnectionManager.INSTANCE.getActiveConnection(), "0x20050010", "0x0000ABCD");
			BoardFixture.waitUntil(() -> "0x0000ABCD".equals(scratch.getValue()));
			assertEquals("0x0000ABCD", scratch.getValue());
			assertTrue(ScheduleManager.INSTANCE.isRunning());
		} finally {
			// Stopped in finally so a failure does not leave the schedule reading during other
			// tests.
			ScheduleManager.INSTANCE.stop();
			editor.getRegisters().clear();
		}
		assertTrue(Files.readString(recording.toPath()).contains("0x20050010=0x0000ABCD"));

		// stopped: a later change on the board is no longer read
		BoardFixture.pump(Display.getDefault(), 600);
		RegisterComm.INSTANCE.writeWordAt(ConnectionManager.INSTANCE.getActiveConnection(), "0x20050010", "0x00000001");
		BoardFixture.pump(Display.getDefault(), 800);
		assertFalse(ScheduleManager.INSTANCE.isRunning());
		assertEquals("0x0000ABCD", scratch.getValue());
	}
}
