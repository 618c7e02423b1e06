/*
 * Opens HiRegPllCalcDialog without blocking on a fresh shell and reaches its private text fields,
 * buttons and search job through field(). The first test checks that 98281 is the largest
 * frequency accepted, and that one more shows the range error and disables Calculate. The second
 * holds the search job back with a suspended job manager. It checks that both calculate buttons
 * stay off until the search ends, that 100 gives feedback divider 25, and that a search still
 * pending when the dialog closes finishes.
 */
package org.obvelin.tools.register.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.BoardFixture;

/**
 * The PLL calculator dialog's range check of the frequency typed in, and its parameter search job
 * (needs DISPLAY).
 */
class HiRegPllCalcDialogTest {

	private static Object field(HiRegPllCalcDialog dialog, String name) throws Exception {
		// getDeclaredField looks only at HiRegPllCalcDialog itself, so each name must be declared
		// there and not in a superclass.
		Field field = HiRegPllCalcDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(dialog);
	}

	@Test
	void frequencyOutOfRangeIsReportedAndCannotBeCalculated() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		HiRegPllCalcDialog dialog = new HiRegPllCalcDialog(shell, Messages.PllDialogTitle);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Text frequency = (Text) field(dialog, "frequencyText");
			Button calculate = (Button) field(dialog, "calcParamBtn");

			frequency.setText("98282");
			assertEquals(NLS.bind(Messages.PllDialogInvalidFrequencyRange, "0", "98281"), dialog.getErrorMessage());
			assertFalse(calculate.isEnabled());

			frequency.setText("98281");
			assertNull(dialog.getErrorMessage());
			assertTrue(calculate.isEnabled());
		} finally {
			dialog.close();
			shell.dispose();
		}
	}

	@Test
	void parameterSearchKeepsCalculatingOffUntilItEndsAndOutlivesTheDialog() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		HiRegPllCalcDialog dialog = new HiRegPllCalcDialog(shell, Messages.PllDialogTitle);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// the job manager holds the search job back, as a long search would keep it running
		Job.getJobManager().suspend();
		try {
			Text frequency = (Text) field(dialog, "frequencyText");
			Button calculate = (Button) field(dialog, "calcParamBtn");
			Button calculateFrequency = (Button) field(dialog, "calcfrequencyBtn");
			frequency.setText("100");
			dialog.calcParamter();
			Job first = (Job) field(dialog, "calcJob");
			frequency.setText("200");
			// Typing a new valid frequency while the search is held must not turn either button
			// back on.
			assertFalse(calculate.isEnabled());
			assertFalse(calculateFrequency.isEnabled());
			Job.getJobManager().resume();
			BoardFixture.waitFor(() -> first.getState() == Job.NONE);
			assertTrue(calculate.isEnabled());
			// After the search for 100 ends, Calculate is on again and the feedback divider field
			// shows 25.
			assertEquals("25", ((Text) field(dialog, "fbdivText")).getText());

			// closed while the next search is held back: its results have no widgets left to go to
			Job.getJobManager().suspend();
			dialog.calcParamter();
			Job search = (Job) field(dialog, "calcJob");
			dialog.close();
			Job.getJobManager().resume();
			BoardFixture.waitFor(() -> search.getState() == Job.NONE);
		} finally {
			// Resumed again in finally so an assertion failure while suspended does not hold back
			// jobs of later tests.
			Job.getJobManager().resume();
			dialog.close();
			shell.dispose();
		}
	}
}
