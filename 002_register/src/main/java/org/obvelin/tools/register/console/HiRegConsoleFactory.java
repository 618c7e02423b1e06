/*
 * Keeps a single shared HiRegConsole in a static field and hands it out. When none is cached, it
 * adopts one already registered with the Eclipse console manager or creates and registers a new
 * one. A listener added by each factory instance clears the cache when that console is removed,
 * and clearConsole removes every HiRegConsole and clears it too. displayConsole brings a console
 * to the front in every open console view, but only in the hiregtool product.
 */
package org.obvelin.tools.register.console;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleListener;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.internal.console.ConsoleManager;
import org.eclipse.ui.internal.console.ConsoleView;
import org.obvelin.tools.register.ui.views.IDEHelper;

public class HiRegConsoleFactory implements IConsoleFactory {
	private IConsoleManager fConsoleManager = null;

	private static HiRegConsole hiRegConsole = null;

	private static void registerHiRegConsole(HiRegConsole console) {
		hiRegConsole = console;
	}

	public static synchronized HiRegConsole getDefaultConsole() {
		// The field is read once: the console listener may clear it on the UI thread meanwhile.
		HiRegConsole console = hiRegConsole;
		if (console != null) {
			displayConsole(console);
			return console;
		}
		// With no cached console, the first HiRegConsole already known to the manager is adopted
		// and cached, so a console added elsewhere is reused rather than duplicated.
		IConsoleManager consoleManager = ConsolePlugin.getDefault()
				.getConsoleManager();
		IConsole[] consoles = consoleManager.getConsoles();
		for (IConsole iConsole : consoles) {
			if (iConsole instanceof HiRegConsole) {
				hiRegConsole = (HiRegConsole) iConsole;
				displayConsole(iConsole);
				return (HiRegConsole) iConsole;
			}
		}

		console = createAndShowConsole();
		hiRegConsole = console;
		displayConsole(console);

		return console;
	}

	public static void displayConsole(final IConsole console) {
		// Only display in hiregtool product.
		if (!IDEHelper.isHiRegTool()) {
			return;
		}

		try {
			IConsoleManager consoleManager = ConsolePlugin.getDefault()
					.getConsoleManager();
			// Reads the manager's internal list of open console views by reflection; if the field
			// is missing or inaccessible, the catch below swallows the exception and nothing is
			// shown.
			Field f = ConsoleManager.class.getDeclaredField("fConsoleViews");
			f.setAccessible(true);
			List<?> consoleViews = (List<?>) f.get(consoleManager);
			for (int i = 0; i < consoleViews.size(); i++) {
				final Object object = consoleViews.get(i);

				// One UI-thread task is posted per view, and each checks the view type before
				// calling display.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (object instanceof ConsoleView) {
							ConsoleView consoleView = ((ConsoleView) object);
							consoleView.display(console);
						}
					}
				});
			}
		} catch (Throwable e) {
			// displaying the console is best effort only
		}
	}

	public HiRegConsoleFactory() {
		fConsoleManager = ConsolePlugin.getDefault().getConsoleManager();
		fConsoleManager.addConsoleListener(new IConsoleListener() {

			public void consolesAdded(IConsole[] consoles) {

			}

			// Consoles are matched by identity, so only the cached instance clears the cache;
			// removing another HiRegConsole leaves it set.
			public void consolesRemoved(IConsole[] consoles) {
				for (int i = 0; i < consoles.length; i++) {

					if (consoles[i] == hiRegConsole) {
						hiRegConsole = null;
					}
				}
			}
		});
	}

	public void openConsole() {
		// Holds getDefaultConsole's lock, so the two never both create a console.
		synchronized (HiRegConsoleFactory.class) {
			if (hiRegConsole == null) {

				registerHiRegConsole(createAndShowConsole());
			} else {
				// Requests that the existing console be displayed and activated instead of
				// creating a second one.
				hiRegConsole.activate();
			}
		}
	}

	public static void clearConsole() {

		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();

		if (consolePlugin == null) {
			return;
		}
		IConsoleManager consoleManager = consolePlugin.getConsoleManager();

		if (consoleManager == null) {
			return;
		}
		IConsole[] consoles = consoleManager.getConsoles();

		List<IConsole> list = new ArrayList<IConsole>();

		if (consoles != null) {

			for (IConsole console : consoles) {
				if (console instanceof HiRegConsole) {
					list.add(console);
				}
			}
			consoleManager.removeConsoles(list.toArray(new IConsole[list.size()]));
		}
		// Cleared even when no consoles were found or consoles is null, so the next
		// getDefaultConsole searches or creates afresh.
		hiRegConsole = null;
	}

	public static void showConsole(IConsole console) {

		if (console == null) {
			return;
		}

		IConsoleManager consoleManager = ConsolePlugin.getDefault()
				.getConsoleManager();
		if (consoleManager == null) {
			return;
		}
		consoleManager.showConsoleView(console);

	}

	/**
	 * Only adds the new console to the manager; callers such as getDefaultConsole call
	 * displayConsole afterwards.
	 */
	public static HiRegConsole createAndShowConsole() {

		HiRegConsole fConsole = new HiRegConsole();

		IConsoleManager consoleManager = ConsolePlugin.getDefault()
				.getConsoleManager();

		consoleManager
				.addConsoles(new IConsole[] { fConsole });
		return fConsole;

	}

}
