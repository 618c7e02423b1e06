/*
 * Drives the memory clear dialog HimcDialog without blocking: each test opens it on a fresh shell,
 * finds its text fields and Execute button by walking the widget tree, and closes it afterwards.
 * The board is started once for the class. The execute test sets words on the board, fills the
 * fields, fires Execute and reads the words back through RegisterComm. The other tests check the
 * dialog's error message and the Execute button's enabled state as fields are typed in different
 * orders.
 */
package org.obvelin.tools.register.ui.himc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.BoardFixture;
import org.obvelin.tools.register.comm.RegisterComm;

/**
 * The Memory Clear dialog filled in and executed on the simulated board (needs DISPLAY).
 */
class HimcDialogTest {

	private HimcDialog dialog;

	/**
	 * JUnit makes a new instance per test, so this list starts empty each time; the indexes used
	 * below follow the order in which getChildren returns the controls.
	 */
	private final List<Text> texts = new ArrayList<Text>();

	/**
	 * Matched by its text against Messages.Dialog_Button_Execute; it stays null if no button has
	 * that text.
	 */
	private Button execute;

	@BeforeAll
	static void startBoard() throws Exception {
		BoardFixture.start();
	}

	@AfterAll
	static void stopBoard() throws Exception {
		BoardFixture.stop();
	}

	@BeforeEach
	void openDialog() {
		dialog = new HimcDialog(new Shell(Display.getDefault()), Messages.MemoryClear);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// start address, length and value, then the buttons
		collect(dialog.getShell());
	}

	@AfterEach
	void closeDialog() {
		dialog.close();
	}

	/**
	 * Depth-first walk in child order: a Text or the Execute button is taken, and any other
	 * Composite is searched further.
	 */
	private void collect(Control control) {
		if (control instanceof Text) {
			texts.add((Text) control);
		} else if (control instanceof Button && Messages.Dialog_Button_Execute.equals(((Button) control).getText())) {
			execute = (Button) control;
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child);
			}
		}
	}

	private static String word(String address) throws Exception {
		return RegisterComm.INSTANCE.readWordValueAt(ConnectionManager.INSTANCE.getActiveConnection(), address);
	}

	@Test
	void executeFillsExactlyTheRangeWithTheValue() throws Exception {
		IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		// The words just below and just above the range are set to all ones too, so any spill-over
		// past either end would show.
		for (String address : new String[] { "0x40002FFC", "0x40003000", "0x40003004", "0x40003008" }) {
			RegisterComm.INSTANCE.writeWordAt(connection, address, "0xFFFFFFFF");
		}
		texts.get(0).setText("40003000");
		texts.get(1).setText("6");
		texts.get(2).setText("1234");
		List<String> shown = new ArrayList<String>();
		BoardFixture.closeNextDialog(Messages.Information, shown);
		// Selection is fired directly with a null event; completion is detected only through the
		// success message captured by the dialog capture.
		execute.notifyListeners(SWT.Selection, null);
		BoardFixture.waitUntil(() -> shown.contains(Messages.HimcDialog_Execute_Successfully));

		// With a length of 6 and a value of 1234, the fill covers the whole word at 0x40003000
		// (12341234) and only the low half of the next word (ffff1234); 0x40002FFC and 0x40003008
		// keep ffffffff.
		assertEquals("ffffffff", word("0x40002FFC"));
		assertEquals("12341234", word("0x40003000"));
		assertEquals("ffff1234", word("0x40003004"));
		assertEquals("ffffffff", word("0x40003008"));
	}

	@Test
	void blankFieldsAndOddLengthDisableExecute() {
		// Right after opening, the message names the start address as blank, and Execute is off.
		assertEquals(NLS.bind(Messages.HimcDialog_Var_can_not_be_blank, Messages.HimcDialog_StartAddress),
				dialog.getErrorMessage());
		assertFalse(execute.getEnabled());
		texts.get(0).setText("40003000");
		texts.get(2).setText("1234");
		assertEquals(NLS.bind(Messages.HimcDialog_Var_can_not_be_blank, Messages.HimcDialog_Lenght),
				dialog.getErrorMessage());
		// F is odd as a hex number and gets the multiple-of-two message; 10 then clears the error
		// and enables Execute.
		texts.get(1).setText("F");
		assertEquals(Messages.HimcDialog_Length_is_invalid_it_must_be_times_of_2, dialog.getErrorMessage());
		assertFalse(execute.getEnabled());
		texts.get(1).setText("10");
		assertNull(dialog.getErrorMessage());
		assertTrue(execute.getEnabled());
	}

	/**
	 * Typing order does not matter: filling the address last still clears the error and enables
	 * Execute.
	 */
	@Test
	void addressTypedLastEnablesExecute() {
		texts.get(1).setText("10");
		texts.get(2).setText("1234");
		texts.get(0).setText("40003000");
		assertNull(dialog.getErrorMessage());
		assertTrue(execute.getEnabled());
	}
}
