package org.obvelin.tools.register.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.comm.RegisterComm;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareItem;

/**
 * The file/device comparison on the simulated board: Read All fills in the board values, Write All
 * writes the file values that differ from them and reads those back.
 */
class FileDeviceCompareWriteAllActionTest {

	private static Shell shell;

	@BeforeAll
	static void startBoard() throws Exception {
		BoardFixture.start();
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stopBoard() throws Exception {
		shell.dispose();
		BoardFixture.stop();
	}

	private static FileDeviceCompareItem item(String address, String fileValue) {
		FileDeviceCompareItem item = new FileDeviceCompareItem();
		item.setAddress(address);
		item.setValue(fileValue);
		return item;
	}

	@Test
	void readsBoardValuesAndWritesOnlyDifferingFileValues() throws Exception {
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		RegisterComm.INSTANCE.writeWordAt(connection, "0x20050010", "0x11111111");
		RegisterComm.INSTANCE.writeWordAt(connection, "0x20050014", "0x22222222");
		// as the Open File action loads a .data file
		List<FileDeviceCompareItem> items = new ArrayList<FileDeviceCompareItem>();
		items.add(item("0x20050010", "0x11111111"));
		items.add(item("0x20050014", "0xCAFEBABE"));
		TableViewer viewer = new TableViewer(shell);

		new FileDeviceCompareReloadAction("", items, viewer, null, null).run();
		BoardFixture.waitFor(() -> !RegisterReadWriteHandler.INSTANCE.isBusy());
		assertEquals("0x11111111", items.get(0).getTempValue());
		assertEquals("0x22222222", items.get(1).getTempValue());

		// the first row was the same when read, so Write All leaves what the board holds now
		RegisterComm.INSTANCE.writeWordAt(connection, "0x20050010", "0x33333333");
		new FileDeviceCompareWriteAllAction("", items, viewer, null, null).run();
		BoardFixture.waitFor(() -> "0xCAFEBABE".equals(items.get(1).getTempValue()));
		assertEquals("cafebabe", RegisterComm.INSTANCE.readWordValueAt(connection, "0x20050014"));
		assertEquals("33333333", RegisterComm.INSTANCE.readWordValueAt(connection, "0x20050010"));
		assertEquals("0x11111111", items.get(0).getTempValue());
	}
}
