/*
 * Supplies the tree label and icon for each kind of register-map element. Chips, module groups,
 * modules, register groups, registers and members are each handled by their own instanceof branch.
 * Missing or empty names fall back to placeholder words. Listener management is a no-op, and no
 * property change is treated as affecting a label.
 */
package org.obvelin.tools.register.ui.views;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Memeber;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;

public class RegisterExplorerLableProvider implements ILabelProvider {

	public void removeListener(ILabelProviderListener listener) {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void dispose() {
	}

	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * A Module shows its group's name and its base address, for example "UART(0x4000) [I2C]". A
	 * Register shows its group's name only when that group holds exactly one register, then its
	 * offset, for example "CTRL(0x10)"; otherwise only "(0x10)". A ModuleGroup shows its name and
	 * module count, plus a second value in the parentheses when I2C support is on, for example
	 * "GPIO(3,true)". A RegisterGroup shows its name and register count, for example "TIMER(4)".
	 * Groups with no children show "Empty", and any other object falls through to a tab and its
	 * toString.
	 */
	public String getText(Object element) {
		if (element instanceof Module) {
			Module module = (Module) element;
			StringBuilder builder = new StringBuilder();
			ModuleGroup mg = module.getContainer();
			String mName = null;
			if (mg != null) {
				mName = mg.getName();
			}
			if (mName == null || mName.length() == 0) {
				builder.append("Unknown Module Name");
			} else {
				builder.append(mName);
			}

			String mBaseAddress = module.getBaseAddress();
			builder.append("(");
			if (mBaseAddress == null || mBaseAddress.length() == 0) {
				builder.append("Unknown Address");
			} else {
				builder.append(mBaseAddress);
			}
			builder.append(")");
			if (mg != null && mg.isI2cSupport()) {
				builder.append(" [I2C]");
			}
			return builder.toString();
		} else if (element instanceof Register) {
			Register register = (Register) element;
			StringBuilder builder = new StringBuilder();
			RegisterGroup container = register.getContainer();
			// Matches the content provider, which lists a single register in place of its group,
			// so the group's name is carried onto that register's label.
			if (container.getRegisters().length == 1) {
				String gName = container.getRegisterGroupDefine().getName();
				if (gName != null && !gName.isEmpty()) {
					builder.append(gName);
				} else {
					builder.append("Unknown Name");
				}
			}
			builder.append("(").append(register.getOffset()).append(")");
			return builder.toString();
		} else if (element instanceof Memeber) {
			Memeber memeber = (Memeber) element;
			return memeber.getName();
		} else if (element instanceof ModuleGroup) {
			ModuleGroup group = (ModuleGroup) element;
			Module[] modules = group.getModules();
			StringBuilder builder = new StringBuilder();
			if (modules.length == 0) {
				builder.append("Empty");
			} else {
				String gName = group.getName();
				builder.append(gName == null || gName.isEmpty() ? "Unknown Module Name" : gName).append(
						"(" + modules.length);
				if (group.isI2cSupport()) {
					builder.append("," + group.isI2cSupport());
				}
				builder.append(")");
			}
			return builder.toString();
		} else if (element instanceof RegisterGroup) {
			RegisterGroup group = (RegisterGroup) element;
			StringBuilder builder = new StringBuilder();
			if (group.getRegisters().length == 0) {
				builder.append("Empty");
			} else {
				String gName = group.getRegisterGroupDefine().getName();
				builder.append(gName == null || gName.isEmpty() ? "Unknown Name" : gName);
				builder.append("(" + group.getRegisters().length + ")");
			}
			return builder.toString();
		} else if (element instanceof Chip) {
			Chip chip = (Chip) element;
			StringBuilder builder = new StringBuilder();
			if (chip.getName() == null || chip.getName().isEmpty()) {
				builder.append("Unknown Chip Name");
			} else {
				builder.append(chip.getName());
			}
			return builder.toString();
		} else {
			return "Unknow Element\t" + element;
		}
	}

	/**
	 * Picks one icon per element kind, in the same order as getText; any other object gets no
	 * image.
	 */
	public Image getImage(Object element) {
		if (element instanceof Module) {
			return ImageFactory.getImage("/icons/elements/module.gif");
		} else if (element instanceof Register) {
			return ImageFactory.getImage("/icons/elements/register.gif");
		} else if (element instanceof Memeber) {
			return ImageFactory.getImage("/icons/elements/member.gif");
		} else if (element instanceof ModuleGroup) {
			return ImageFactory.getImage("/icons/elements/modulegroup.gif");
		} else if (element instanceof RegisterGroup) {
			return ImageFactory.getImage("/icons/elements/registergroup.gif");
		} else if (element instanceof Chip) {
			return ImageFactory.getImage("/icons/elements/chip.gif");
		}
		return null;
	}

}
