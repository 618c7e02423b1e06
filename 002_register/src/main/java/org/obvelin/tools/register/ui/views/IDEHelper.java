/*
 * Static helpers that find workbench views on the active page by ID, flatten the chip model tree
 * (chip, module groups, modules, register groups, registers) into register lists, and push
 * imported registers into the register editor and I2C views. Imported registers are matched
 * against the current chip taken from the RegisterExplorer view: by numeric address for non-I2C
 * registers and by a composed port, device and address key for I2C registers. A matched chip
 * register takes the imported value and is listed in place of the imported object. View lookups
 * yield null when no window or page is active, and the callers here test for null first. A minimum
 * column width is also measured once from the UI font and cached.
 */
package org.obvelin.tools.register.ui.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.perpectives.HiRegPerspective;
import org.obvelin.tools.register.ui.views.comparation.ComparationView;

public class IDEHelper {
	public final static String ID_VIEW_DESCRIPTION = RegisterDescriptionView.ID;
	public final static String ID_VIEW_REGISTER_EDITOR2 = RegisterEditorView2.ID;
	public final static String ID_VIEW_CHIP_LIST = RegisterExplorer.ID;
	public final static String ID_VIEW_DDR = MemoryView.ID;
	public final static String ID_VIEW_I2C = I2CView.ID;

	/**
	 * Does nothing when the description view is not open on the active page.
	 */
	public static void updateDescptionView(Register r) {
		IViewPart findView = getViewPart(ID_VIEW_DESCRIPTION);
		if (findView instanceof RegisterDescriptionView) {
			((RegisterDescriptionView) findView).setRegister(r);
		}
	}

	/**
	 * Judges if the active perspective is HiReg.
	 * 
	 * @return true if is HiReg loaded, otherwise false
	 */
	public static boolean isHiRegTool() {
		// Each step is tested for null so that a missing workbench, window, page or perspective
		// gives false instead of an exception.
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null) {
			return false;
		}
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null) {
			return false;
		}
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null) {
			return false;
		}
		IPerspectiveDescriptor perspective = activePage.getPerspective();
		if (perspective == null) {
			return false;
		}
		return HiRegPerspective.ID.equals(perspective.getId());
	}

	public static Chip getCurrentChip() {
		// Null when the explorer view is not open on the active page, so callers must handle a
		// null chip.
		IViewPart findView = getViewPart(ID_VIEW_CHIP_LIST);
		if (findView instanceof RegisterExplorer) {
			return ((RegisterExplorer) findView).getCurrentChip();
		}
		return null;
	}

	/**
	 * @param i2c
	 *            True will get all I2C support registers, false will get all
	 *            non-I2C registers.
	 */
	public static List<Register> getAllRegisters(Chip chip, boolean i2c) {
		// A null chip gives an immutable empty list; otherwise a new list joins, in module-group
		// order, only the groups whose I2C flag equals i2c.
		if (chip == null) {
			return Collections.emptyList();
		}
		List<Register> toAdd = new ArrayList<Register>();
		ModuleGroup[] moduleGroups = chip.getModuleGroups();
		for (ModuleGroup moduleGroup : moduleGroups) {
			List<Register> allRegisters = getAllRegisters(moduleGroup, i2c);
			if (!allRegisters.isEmpty()) {
				toAdd.addAll(allRegisters);
			}
		}
		return toAdd;
	}

	public static List<Register> getAllRegisters(ModuleGroup moduleGroup, boolean i2c) {
		// A group whose flag differs from i2c contributes nothing, so with i2c false an
		// I2C-flagged group is skipped entirely and no register appears under both flags. The
		// empty result is immutable.
		if (moduleGroup == null || i2c != moduleGroup.isI2cSupport()) {
			return Collections.emptyList();
		}
		List<Register> toAdd = new ArrayList<Register>();
		Module[] modules = moduleGroup.getModules();
		for (Module module : modules) {
			List<Register> allRegisters = getAllRegisters(module);
			if (!allRegisters.isEmpty()) {
				toAdd.addAll(allRegisters);
			}
		}
		return toAdd;
	}

	public static List<Register> getAllRegisters(Module module) {
		if (module == null) {
			return Collections.emptyList();
		}
		List<Register> toAdd = new ArrayList<Register>();
		// Registers are appended group by group, keeping each group's own order.
		RegisterGroup[] registerGroups = module.getRegisterGroups();
		for (RegisterGroup registerGroup : registerGroups) {
			toAdd.addAll(getAllRegisters(registerGroup));
		}
		return toAdd;
	}

	public static void updateI2CEditorInput(List<Register> rs) {
		// An empty input returns at once and leaves the I2C view showing its previous content.
		if (rs.isEmpty()) {
			return;
		}
		List<Register> realToAdd = new ArrayList<Register>();

		Chip currentChip = getCurrentChip();
		// Called before the null test on purpose of no harm: a null chip gives an empty list here.
		List<Register> allRegisters = getAllI2CRegisters(currentChip);
		if (currentChip != null) {
			HashMap<String, Register> mappings = new HashMap<String, Register>(allRegisters.size());
			for (Register register : allRegisters) {
				// Registers whose key is null cannot be matched and are left out; a later register
				// overwrites an earlier one with the same key.
				String key = createI2CKey(register);
				if (key != null) {
					mappings.put(key, register);
				}
			}
			Register chipRegister = null;
			// Output order follows rs; an unmatched register is kept as its own object, a matched
			// one is swapped for the chip's register.
			for (Register register : rs) {
				// createI2CKey may give null, and null is never put in the map, so such a register
				// always counts as unmatched.
				chipRegister = mappings.get(createI2CKey(register));
				if (chipRegister == null) {
					realToAdd.add(register);
				} else {
					chipRegister.setValue(register.getValue());
					// Cleared after the value is copied, so the chip register is not left marked
					// as modified by the import.
					chipRegister.setChanged(false);
					realToAdd.add(chipRegister);
				}
			}
		} else {
			realToAdd.addAll(rs);
		}

		IViewPart findView = getViewPart(ID_VIEW_I2C);
		if (findView instanceof I2CView) {
			List<Register> registers = ((I2CView) findView).getRegisters();
			registers.clear();
			registers.addAll(realToAdd);
			((I2CView) findView).refresh();
		}
	}

	/**
	 * Port and device come from the register itself when it has no container, otherwise from the
	 * module group three levels up (register group, module, module group). The key joins port,
	 * device address, formatted address, address byte count and register byte count with no
	 * separators. Null is returned when port or device is missing, the group is not I2C-flagged,
	 * or the address is not valid hex.
	 */
	public static String createI2CKey(Register register) {
		StringBuilder key = new StringBuilder();
		String i2cPort;
		String devAddress;
		if (register.getContainer() == null) {
			i2cPort = register.getI2cPort();
			devAddress = register.getDeviceAddress();
			if (i2cPort == null || devAddress == null) {
				return null;
			}
		} else {
			Module m = register.getContainer().getContainer();
			ModuleGroup mg = m.getContainer();
			boolean i2cSupport = mg.isI2cSupport();
			if (!i2cSupport) {
				return null;
			}
			i2cPort = mg.getI2cPort();
			devAddress = mg.getDeviceAddress();
		}
		try {
			String address = DataHelper.getAddress(register);
			return key.append(i2cPort).append(devAddress).append(address).append(register.getAddressBytes())
					.append(register.getRegisterBytes()).toString();
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects registers only from I2C-flagged module groups, in group order; a null chip gives an
	 * immutable empty list.
	 */
	public static List<Register> getAllI2CRegisters(Chip chip) {
		if (chip == null) {
			return Collections.emptyList();
		}
		List<Register> toAdd = new ArrayList<Register>();
		ModuleGroup[] moduleGroups = chip.getModuleGroups();
		for (ModuleGroup moduleGroup : moduleGroups) {
			if (moduleGroup.isI2cSupport()) {
				List<Register> allRegisters = getAllRegisters(moduleGroup, true);
				if (!allRegisters.isEmpty()) {
					toAdd.addAll(allRegisters);
				}
			}
		}
		return toAdd;
	}

	public static List<Register> getAllRegisters(RegisterGroup registerGroup) {
		if (registerGroup == null) {
			return Collections.emptyList();
		}
		Register[] registers = registerGroup.getRegisters();
		if (registers.length == 0) {
			return Collections.emptyList();
		}
		// Arrays.asList gives a fixed-size list backed by the array, so add or remove on it throws
		// UnsupportedOperationException; the other overloads only copy from it with addAll.
		return Arrays.asList(registers);
	}

	/**
	 * Returns false only for an empty input; otherwise true, even when the editor view is not
	 * open. Chip registers are keyed by parsed address, and a later register with the same address
	 * replaces an earlier one in the map.
	 */
	public static boolean updateRegisterEditorInput(List<Register> rs) {
		if (rs.isEmpty()) {
			return false;
		}

		List<Register> realToAdd = new ArrayList<Register>();
		Chip currentChip = getCurrentChip();
		if (currentChip != null) {
			List<Register> allRegisters = getAllRegisters(currentChip, false);
			HashMap<Long, Register> mappings = new HashMap<Long, Register>(allRegisters.size());
			for (Register register : allRegisters) {
				try {
					mappings.put(DataHelper.getAddressLong(register), register);
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
				}
			}
			Register chipRegister = null;
			for (Register register : rs) {
				try {
					// If the imported register's address fails to parse, the catch skips it, so it
					// is left out of the result altogether.
					chipRegister = mappings.get(DataHelper.getAddressLong(register));
					if (chipRegister == null) {
						realToAdd.add(register);
					} else {
						chipRegister.setValue(register.getValue());
						chipRegister.setChanged(false);
						realToAdd.add(chipRegister);
					}
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
				}
			}
		} else {
			realToAdd.addAll(rs);
		}
		IViewPart findView = getViewPart(ID_VIEW_REGISTER_EDITOR2);
		if (findView != null) {
			List<Register> registers = ((RegisterEditorView) findView).getRegisters();
			registers.clear();
			registers.addAll(realToAdd);
			((RegisterEditorView) findView).refreshForImport();
		}
		return true;
	}

	private static IWorkbenchPage getActivePage() {
		// getActiveWorkbenchWindow gives null when no window is active, which this turns into a
		// null page.
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null) {
			return null;
		}
		return activeWorkbenchWindow.getActivePage();
	}

	public static List<Register> getRegisters() {
		// The empty list returned when the view is closed is immutable.
		IViewPart findView = getViewPart(ID_VIEW_REGISTER_EDITOR2);
		if (findView != null) {
			return ((RegisterEditorView) findView).getRegisters();
		}
		return Collections.emptyList();
	}

	public static List<Register> getI2CRegisters() {
		IViewPart findView = getViewPart(ID_VIEW_I2C);
		if (findView instanceof I2CView) {
			return ((I2CView) findView).getRegisters();
		}
		return Collections.emptyList();
	}

	public static IViewPart getViewPart(String ID) {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return null;
		}
		// findView only looks up an open view and never creates one.
		return page.findView(ID);
	}

	public static boolean isI2CSupport(Object obj) {
		ModuleGroup moduleGroup = getModuleGroup(obj);
		if (moduleGroup != null) {
			return moduleGroup.isI2cSupport();
		}
		return false;
	}

	/**
	 * Walks up containers to the module group: a Module gives its group, a RegisterGroup goes
	 * through its module, and a Register recurses on its register group. A register with no
	 * container recurses on null, which matches no branch and gives null, so isI2CSupport returns
	 * false.
	 */
	private static ModuleGroup getModuleGroup(Object obj) {
		if (obj instanceof ModuleGroup) {
			return (ModuleGroup) obj;
		} else if (obj instanceof Module) {
			return ((Module) obj).getContainer();

		} else if (obj instanceof RegisterGroup) {
			return ((RegisterGroup) obj).getContainer().getContainer();

		} else if (obj instanceof Register) {
			return getModuleGroup(((Register) obj).getContainer());
		}
		return null;
	}

	public static void clearRegisters() {
		IViewPart findView = getViewPart(ID_VIEW_REGISTER_EDITOR2);
		if (findView instanceof RegisterEditorView) {
			((RegisterEditorView) findView).clearModel();
		}
	}

	public static void refreshRegisterEditorView() {
		IViewPart findView = getViewPart(ID_VIEW_REGISTER_EDITOR2);
		if (findView != null) {
			((RegisterEditorView) findView).refresh();
		}
	}

	/**
	 * An already open view is returned without being activated; otherwise page.showView opens it,
	 * and a PartInitException is swallowed so the result is null.
	 */
	public static IViewPart showView(String id) {
		IViewPart viewPart = getViewPart(id);

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			return null;
		IWorkbenchPage page = window.getActivePage();
		if (viewPart == null) {
			try {
				viewPart = page.showView(id);
			} catch (PartInitException e) {
			}
		}
		return viewPart;
	}

	/**
	 * VIEW_VISIBLE creates the view if needed and makes it visible without giving it focus;
	 * failure prints the trace and returns null.
	 */
	public static IViewPart bringToTop(String id) {
		IViewPart viewPart = null;

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			return null;
		IWorkbenchPage page = window.getActivePage();
		try {
			viewPart = page.showView(id, null, IWorkbenchPage.VIEW_VISIBLE);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return viewPart;
	}

	public static void activePart(IWorkbenchPage page, IViewPart viewPart) {
		if (page == null || viewPart == null)
			return;
		page.activate(viewPart);
	}

	/**
	 * The host view's table model and part name go first, the other view's second; the comparison
	 * view is then activated.
	 */
	public static void compareMemoryView(MemoryView host, MemoryView memoryView) {
		IViewPart view = showView(ComparationView.ID);
		if (view == null)
			return;
		ComparationView comapreView = (ComparationView) view;
		comapreView.updateDataModel(host.getDDdrTableModel(), host.getPartName(), memoryView.getDDdrTableModel(),
				memoryView
						.getPartName());
		activePart(ComparationView.ID);
	}

	/**
	 * Like showView, but the found or newly opened view is also activated; if opening fails the
	 * null part makes the activation a no-op.
	 */
	public static IViewPart activePart(String ID) {
		IViewPart viewPart = getViewPart(ID);

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			return null;
		IWorkbenchPage page = window.getActivePage();
		if (viewPart == null) {
			try {
				viewPart = page.showView(ID);
			} catch (PartInitException e) {
			}
		}
		activePart(page, viewPart);
		return viewPart;
	}

	public static void reloadChip() {
		IViewPart findView = getViewPart(ID_VIEW_CHIP_LIST);
		if (findView instanceof RegisterExplorer) {
			((RegisterExplorer) findView).reloadChip();
		}
	}

	/**
	 * Same source rule as createI2CKey but without testing the group's I2C flag.
	 */
	public static String getI2cPort(Register register) {
		String port = null;
		if (register.getContainer() != null) {
			port = register.getContainer().getContainer().getContainer().getI2cPort();
		} else {
			port = register.getI2cPort();
		}
		return port;
	}

	public static String getDeviceAddress(Register register) {
		String deviceAddress = null;
		if (register.getContainer() != null) {
			deviceAddress = register.getContainer().getContainer().getContainer().getDeviceAddress();
		} else {
			deviceAddress = register.getDeviceAddress();
		}
		return deviceAddress;
	}

	/**
	 * -1 means not yet measured; once a shell was available the measured width is kept for all
	 * later calls.
	 */
	static int COLUMN_WIDTH_MINIMUM = -1;

	/**
	 * Width of twelve "A" characters in the active shell's font, measured on the UI thread through
	 * the blocking syncExec. For example, an "A" 7 pixels wide gives 84.
	 */
	public static int getGeneralMinWidth() {
		if (COLUMN_WIDTH_MINIMUM != -1) {
			return COLUMN_WIDTH_MINIMUM;
		}
		final int[] data = new int[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Re-tested on the UI thread, so a width cached by an earlier call is not measured
				// again.
				if (COLUMN_WIDTH_MINIMUM < 1) {
					Shell activeShell = Display.getDefault().getActiveShell();
					if (activeShell == null) {
						// Fallback of 108 is returned without caching, so a later call with an
						// active shell can still measure.
						data[0] = 9 * 12;
						return;
					}
					GC gc = new GC(activeShell);
					Point size = gc.textExtent("A"); //$NON-NLS-1$
					// The GC holds a native resource and is disposed as soon as the text extent is
					// read.
					gc.dispose();
					COLUMN_WIDTH_MINIMUM = size.x * 12;
				}
			}
		});

		// Still -1 only when no shell was found, so the fallback from the runnable is returned.
		if (COLUMN_WIDTH_MINIMUM == -1) {
			return data[0];
		}
		return COLUMN_WIDTH_MINIMUM;
	}
}
