/*
 * Turns Ctrl+C and Ctrl+V presses into calls to two empty hook methods that subclasses can
 * override.
 */
package org.obvelin.tools.register.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

public class CopyPasteKeyAdapter extends KeyAdapter {
	public void keyPressed(KeyEvent e) {
		// Exact equality, so Ctrl must be the only modifier; Ctrl+Shift+C fails here and is
		// ignored.
		if (e.stateMask == SWT.CTRL) {
			if (e.keyCode == 'c' || e.keyCode == 'C') {
				copyKeyPressed();
			} else if (e.keyCode == 'v' || e.keyCode == 'V') {
				pasteKeyPressed();
			}
		}
	}

	/**
	 * Handle paste key pressed
	 */
	public void pasteKeyPressed() {
	}

	/**
	 * Handle copy key pressed
	 */
	public void copyKeyPressed() {
	}
}
