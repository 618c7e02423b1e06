package org.obvelin.tools.register.comm;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.obvelin.board.Board;
import org.obvelin.board.ChipFileWriter;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Activator;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.utils.XmlDataLoader;

/**
 * Test helper: the simulated board on loopback as the active connection, an activator with an
 * in-memory preference store, the demo chip's registers, and a UI thread that runs the jobs'
 * display callbacks (needs DISPLAY).
 */
public class BoardFixture {

	public static Board board;

	/**
	 * Starts a board and points the active connection at it.
	 */
	public static void start() throws Exception {
		installActivator();
		Display.getDefault();
		board = new Board(0);
		board.start();
		useConnection("127.0.0.1:" + board.getPort());
		// Silence ends a command after one second instead of four.
		RegisterComm.INSTANCE.timeout = 1000;
	}

	public static void stop() throws Exception {
		useConnection(null);
		board.close();
	}

	/**
	 * Sets the connection setting and drops the connection opened before (null: no connection).
	 */
	public static void useConnection(String setting) throws Exception {
		if (setting == null) {
			System.clearProperty("obvelin.connection");
		} else {
			System.setProperty("obvelin.connection", setting);
		}
		Field active = ConnectionManager.class.getDeclaredField("activeConnection");
		active.setAccessible(true);
		active.set(ConnectionManager.INSTANCE, null);
	}

	/**
	 * Outside the workbench the plug-in has no activator: one with an in-memory store stands in.
	 */
	public static void installActivator() throws Exception {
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
	}

	/**
	 * The registers of the demo chip's first module (SYSCTRL at 0x20050000), loaded from the chip
	 * file as the explorer loads them.
	 */
	public static List<Register> sysctrlRegisters(File folder) throws Exception {
		File chipFile = new File(folder, "DemoChip.chip");
		try (InputStream xml = ChipFileWriter.class.getResourceAsStream(ChipFileWriter.DEMO_CHIP)) {
			ChipFileWriter.write(xml.readAllBytes(), chipFile);
		}
		Chip chip = XmlDataLoader.loadChip(chipFile);
		List<Register> registers = new ArrayList<Register>();
		for (RegisterGroup group : chip.getModuleGroups()[0].getModules()[0].getRegisterGroups()) {
			for (Register register : group.getRegisters()) {
				registers.add(register);
			}
		}
		return registers;
	}

	/**
	 * Runs the UI thread until the condition holds and no job is left, at most ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		waitUntil(() -> condition.getAsBoolean() && Job.getJobManager().isIdle());
	}

	/**
	 * Runs the UI thread until the condition holds, at most ten seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
			pump(display, 20);
		}
		pump(display, 50);
	}

	public static void pump(Display display, long millis) {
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

	/**
	 * Closes the next dialog that opens titled title and collects its messages into texts.
	 */
	public static void closeNextDialog(String title, List<String> texts) {
		Display display = Display.getDefault();
		display.timerExec(200, new Runnable() {
			private int tries = 50;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText())) {
						collectLabels(shell, texts);
						shell.close();
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(200, this);
				}
			}
		});
	}

	private static void collectLabels(Control control, List<String> texts) {
		if (control instanceof Label) {
			texts.add(((Label) control).getText());
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				collectLabels(child, texts);
			}
		}
	}
}
