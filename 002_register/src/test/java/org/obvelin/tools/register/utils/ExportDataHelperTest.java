/*
 * Runs ExportDataHelper against MemoryTableModel and MemoryEditor instances on a fresh shell per
 * test, after BoardFixture installs an activator. The helper reports through message dialogs, so
 * before each export or import the test arms a capture that closes the next dialog and records its
 * text. The tests cover a binary and ASCII round trip, a binary file over 64K being refused, and
 * an export through the option dialog's address and length fields.
 */
package org.obvelin.tools.register.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.ui.ExportOptionDialog;
import org.obvelin.tools.register.ui.ddrtable.MemoryEditor;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;

/**
 * Export of a memory view's bytes to a file and import of a file into a memory view, binary and
 * ASCII (needs DISPLAY: the helper reports through dialogs, closed here as they open).
 */
class ExportDataHelperTest {

	@TempDir
	File folder;

	private Shell shell;

	/**
	 * Collects the text of every dialog the capture closes, over all steps of one test.
	 */
	private final List<String> texts = new ArrayList<String>();

	@BeforeEach
	void openShell() throws Exception {
		BoardFixture.installActivator();
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	@Test
	void exportedFileImportsBackToTheSameBytesInBothFormats() throws Exception {
		MemoryTableModel exported = new MemoryTableModel();
		exported.getViewerDefine().setStartAddress(0x40000000L);
		byte[] bytes = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			// Twenty distinct values from 0xF0 down to 0x6B in steps of 7, so a shifted or
			// reordered byte would not compare equal.
			bytes[i] = (byte) (0xF0 - 7 * i);
		}
		exported.setData(bytes);
		// Each format writes its own file, named after the style constant, and is then imported
		// into a new editor.
		for (int style : new int[] { ExportDataHelper.BINARY, ExportDataHelper.ASCII }) {
			File file = new File(folder, style + ".data");
			// Armed anew before each export and each import, one capture for each dialog expected.
			BoardFixture.closeNextDialog(Messages.Information, texts);
			ExportDataHelper.exportData(file, exported, style);

			MemoryEditor editor = new MemoryEditor(null, shell, SWT.NONE);
			BoardFixture.closeNextDialog(Messages.Information, texts);
			// Importing 20 bytes at 0x40000000 must return true, restore the same bytes and set
			// the view's start address.
			assertTrue(ExportDataHelper.importData(file, editor, style, 0x40000000L, 20));
			assertArrayEquals(bytes, editor.getMemoryTableModel().getData());
			assertEquals(0x40000000L, editor.getMemoryTableModel().getViewerDefine().getStartAddress());
		}
		// The binary file is exactly the 20 data bytes long.
		assertEquals(20, new File(folder, ExportDataHelper.BINARY + ".data").length());
		// The import success message is bound with the byte count 20.
		assertTrue(texts.contains(NLS.bind(Messages.Data_Import_MemoryData_Success, 20)));
	}

	@Test
	void binaryFileOver64KIsNotImported() throws Exception {
		File file = new File(folder, "big.data");
		// (64 << 10) + 1 is 65537 bytes, one byte past 64K.
		Files.write(file.toPath(), new byte[(64 << 10) + 1]);
		MemoryEditor editor = new MemoryEditor(null, shell, SWT.NONE);
		BoardFixture.closeNextDialog(Messages.Warning, texts);
		// Refused with false and a warning naming 64K, and the editor's data stays empty.
		assertFalse(ExportDataHelper.importData(file, editor, ExportDataHelper.BINARY, 0x40000000L, 256));
		assertEquals(0, editor.getMemoryTableModel().getData().length);
		assertTrue(texts.contains(
				NLS.bind(Messages.ExportDataHelper_File_Is_Too_large_The_file_length_must_be_less_than_mumber, "64K")));
	}

	/**
	 * The export dialog with its start address and length fields, filled in as the user does.
	 */
	static class RangeExportDialog extends ExportOptionDialog {
		RangeExportDialog(Shell shell, MemoryTableModel model) {
			super(shell, model, "Export");
			// Non-blocking, so open returns and the test can fill the fields itself.
			setBlockOnOpen(false);
		}

		/**
		 * The fields exist only after open has built the dialog, so they are set after it and then
		 * handleExport runs.
		 */
		void export(File file, String address, String length) {
			open();
			fileText.setText(file.getPath());
			addressText.setText(address);
			lengthText.setText(length);
			handleExport();
		}
	}

	@Test
	void exportDialogExportsTheEnteredRange() throws Exception {
		MemoryTableModel model = new MemoryTableModel();
		model.getViewerDefine().setStartAddress(0x40000000L);
		byte[] bytes = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		model.setData(bytes);
		File file = new File(folder, "range.data");
		BoardFixture.closeNextDialog(Messages.Information, texts);
		// Address 40000004 with length 8, against a start of 0x40000000, selects bytes 4 to 11,
		// which must be all the file holds.
		new RangeExportDialog(shell, model).export(file, "40000004", "8");

		assertArrayEquals(Arrays.copyOfRange(bytes, 4, 12), Files.readAllBytes(file.toPath()));
	}
}
