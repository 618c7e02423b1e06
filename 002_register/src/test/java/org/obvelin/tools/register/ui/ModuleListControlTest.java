package org.obvelin.tools.register.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;

/**
 * The module radio list passes on the module the user picks.
 */
public class ModuleListControlTest {

	@Test
	void clickOnOtherModuleReportsOnlyThatModule() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		try {
			ModuleListControl control = new ModuleListControl(shell, SWT.NONE);
			Module a = module("SYSCTRL", "0x20050000");
			Module b = module("GPIO", "0x20140000");
			control.getModules().add(a);
			control.getModules().add(b);
			control.refreshModuleControl();
			List<Object> picked = new ArrayList<>();
			control.addListener(SWT.Selection, e -> picked.add(e.data));
			Control[] buttons = ((Composite) ((ScrolledComposite) control.getChildren()[0]).getContent()).getChildren();
			Button buttonA = (Button) buttons[0];
			Button buttonB = (Button) buttons[1];
			buttonA.setSelection(true);

			// a click on B while A is selected: both radio buttons fire, A after losing its selection
			buttonA.setSelection(false);
			buttonB.setSelection(true);
			buttonA.notifyListeners(SWT.Selection, new Event());
			buttonB.notifyListeners(SWT.Selection, new Event());

			assertEquals(List.of(b), picked);
		} finally {
			shell.dispose();
		}
	}

	/** A module of the named group at the base address, as the chip files give it. */
	public static Module module(String groupName, String baseAddress) {
		ModuleGroup group = new ModuleGroup();
		group.setName(groupName);
		Module module = new Module();
		module.setBaseAddress(baseAddress);
		module.setContainer(group);
		return module;
	}
}
