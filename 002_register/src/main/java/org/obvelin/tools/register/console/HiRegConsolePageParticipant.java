/*
 * Console page participant that does nothing: every callback is empty, dispose just calls
 * deactivated, and getAdapter returns null, so no adapters are offered.
 */
package org.obvelin.tools.register.console;

import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsolePageParticipant;
import org.eclipse.ui.part.IPageBookViewPage;

public class HiRegConsolePageParticipant implements IConsolePageParticipant {

	public void init(IPageBookViewPage page, IConsole console) {

	}

	public void dispose() {

		deactivated();
	}

	public Object getAdapter(Class adapter) {

		return null;
	}

	public void activated() {

	}

	public void deactivated() {

	}

}
