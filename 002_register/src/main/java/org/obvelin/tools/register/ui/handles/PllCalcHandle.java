/*
 * Command handler that opens the PLL calculator dialog with a localized title each time the
 * command runs.
 */
package org.obvelin.tools.register.ui.handles;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.ui.HiRegPllCalcDialog;

/**
 * Opens the PLL calculator.
 */
public class PllCalcHandle extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// If no shell of the application is active, getActiveShell gives null and the dialog opens
		// without a parent.
		new HiRegPllCalcDialog(Display.getDefault().getActiveShell(), Messages.PllDialogTitle).open();
		// The handler has no result to report, so it returns null.
		return null;
	}

}
