/*
 * Checks two things in the register editor. The first is that building the view's controls leaves
 * the address of a register already in its shared register list unchanged. The second is that a
 * module unchecked in RegisterShowControlEditor stays out of the shown modules while Show All and
 * Only Changed are toggled. For the second check, a VisualModel's search listener records every
 * module list passed to showSelectedModules, and buttons are looked up by their text through the
 * widget tree. A new shell is made and disposed around every test.
 */
package org.obvelin.tools.register.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.obvelin.tools.register.ui.ModuleListControlTest.module;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.model.ISearchListener;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.model.VisualModel;

/**
 * The register editor's shared model when the view is opened again, and its module filter.
 */
class RegisterEditorView2Test {

	private Shell shell;

	@BeforeEach
	void openShell() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	@Test
	void reopenedViewKeepsImportedRegisterAddress() throws Exception {
		// a register imported from a .data file at an address no chip register has
		Register imported = new Register();
		imported.setAddress("0x20050100");
		RegisterEditorView2 view = new RegisterEditorView2();
		view.getRegisters().add(imported);
		try {
			view.createPartControl(shell);
			assertEquals("0x20050100", DataHelper.getAddress(imported));
		} finally {
			// Cleared in finally so the imported register does not remain in the shared list for
			// other tests, even when the check fails.
			view.getRegisters().clear();
		}
	}

	@Test
	void uncheckedModuleStaysHiddenWhenSwitchingShowAllAndChangedOnly() {
		Module a = module("SYSCTRL", "0x20050000");
		Module b = module("GPIO", "0x20140000");
		List<List<Module>> shown = new ArrayList<>();
		// Only showSelectedModules matters here; it stores a copy of each list, and the last entry
		// is what the editor shows now.
		VisualModel visualModel = new VisualModel(new ISearchListener() {
			public void handleSearchName(String name) {
			}

			public void handleSearchAddress(String address) {
			}

			public void showSelectedModules(boolean showAll, List<Module> modules) {
				shown.add(new ArrayList<>(modules));
			}

			public String[] getVisibleRegisterNames() {
				return new String[0];
			}
		});
		// One register per module, each with an edited value, so both modules would also pass the
		// Only Changed filter.
		visualModel.setRegisters(new Register[] { register(a), register(b) });
		RegisterShowControlEditor editor = new RegisterShowControlEditor(visualModel, shell, SWT.NONE);
		editor.fillModuleList();

		// Unchecking SYSCTRL leaves only GPIO shown.
		click(button(editor, "SYSCTRL (0x20050000)"), false);
		assertEquals(List.of(b), shown.get(shown.size() - 1));
		// With Show All off and Only Changed on, GPIO is still the only module shown.
		click(button(editor, Messages.RegisterShowControlEditor_Show_All), false);
		click(button(editor, Messages.RegisterShowControlEditor_Only_Changed), true);
		assertEquals(List.of(b), shown.get(shown.size() - 1));
		// Going back to Show All keeps GPIO alone, and the SYSCTRL check box, looked up anew,
		// stays unchecked.
		click(button(editor, Messages.RegisterShowControlEditor_Only_Changed), false);
		click(button(editor, Messages.RegisterShowControlEditor_Show_All), true);
		assertEquals(List.of(b), shown.get(shown.size() - 1));
		assertFalse(button(editor, "SYSCTRL (0x20050000)").getSelection());
	}

	/** A register of the module whose value was edited, so it also counts as changed. */
	private static Register register(Module module) {
		RegisterGroup group = new RegisterGroup();
		group.setContainer(module);
		Register register = new Register();
		register.setContainer(group);
		register.setValue("0x1");
		register.setValue("0x2");
		return register;
	}

	/** Sets the button's selection as a click does and fires its selection event. */
	private static void click(Button button, boolean selected) {
		// setSelection alone sends no selection event in SWT, so the listeners are notified by
		// hand with an empty Event.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The button with the text; the module check boxes are built anew on every refill. */
	private static Button button(Control control, String text) {
		// Depth-first in child order; returns the first match, or null when no button in the tree
		// has the text.
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
