/*
 * Feeds a JFace tree of chips, module groups, modules, register groups and registers, through both
 * the eager and the lazy tree protocols. A group that holds exactly one module or register is
 * skipped, and that single child is shown in its place. Chips that fail validation show no
 * children. The lazy callbacks rebuild the whole child array on every call, and rely on the viewer
 * and input stored by inputChanged.
 */
package org.obvelin.tools.register.ui.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.RegisterGroup;

public class RegisterExplorerProvider implements ITreeContentProvider,
		ILazyTreeContentProvider {
	private TreeViewer treeViewer;
	private Object input;

	/**
	 * Only a Collection input produces roots; anything else gives an empty tree. A one-module
	 * ModuleGroup is replaced by its module, so a collection holding such a group and a Chip
	 * yields that module and the chip.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			List<Object> result = new ArrayList<Object>();
			for (Object object : ((Collection<?>) inputElement).toArray()) {
				if (object instanceof ModuleGroup) {
					ModuleGroup mg = (ModuleGroup) object;
					if (mg.getModules().length == 1) {
						result.add(mg.getModules()[0]);
					} else {
						result.add(mg);
					}
				} else {
					result.add(object);
				}
			}
			return result.toArray();
		} else {
			return new Object[0];
		}
	}

	/**
	 * Modules are flattened the same way chips are: a one-register RegisterGroup becomes its
	 * register. Direct children of a ModuleGroup or RegisterGroup are returned unflattened, and
	 * any other element is a leaf.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Chip) {
			Chip chip = (Chip) parentElement;
			if (!chip.isValidation()) {
				return new Object[0];
			}
			List<Object> result = new ArrayList<>();
			for (ModuleGroup item : chip.getModuleGroups()) {
				if (item.getModules().length == 1) {
					result.add(item.getModules()[0]);
				} else {
					result.add(item);
				}
			}
			return result.toArray();
		} else if (parentElement instanceof Module) {
			Module module = (Module) parentElement;
			List<Object> result = new ArrayList<>();
			for (RegisterGroup rg : module.getRegisterGroups()) {
				if (rg.getRegisters().length == 1) {
					result.add(rg.getRegisters()[0]);
				} else {
					result.add(rg);
				}
			}
			return result.toArray();
		} else if (parentElement instanceof ModuleGroup) {
			ModuleGroup moduleGroup = (ModuleGroup) parentElement;
			return moduleGroup.getModules();
		} else if (parentElement instanceof RegisterGroup) {
			RegisterGroup registerGroup = (RegisterGroup) parentElement;
			return registerGroup.getRegisters();
		}
		return new Object[0];
	}

	/**
	 * Must run before the lazy callbacks, which dereference treeViewer and compare against input.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.treeViewer = (TreeViewer) viewer;
		this.input = newInput;
	}

	public void dispose() {
	}

	/**
	 * Builds the full child list just to test for emptiness.
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * No parent lookup is offered, so the viewer cannot walk upward from an element.
	 */
	public Object getParent(Object element) {
		return null;
	}

	public void updateElement(Object parent, int index) {
		// Compared by identity, so only the exact object given as input is treated as the root
		// level.
		if (parent == input) {
			Object[] children = getElements(parent);
			treeViewer.replace(parent, index, children[index]);
			updateChildCount(children[index], children.length);
		} else {
			Object[] children = getChildren(parent);
			treeViewer.replace(parent, index, children[index]);
			updateChildCount(children[index], children.length);
		}

	}

	/**
	 * The count passed in is ignored; the count is always recomputed from the element's actual
	 * children.
	 */
	public void updateChildCount(Object element, int currentChildCount) {
		if (element == input) {
			Object[] children = getElements(element);
			treeViewer.setChildCount(element, children.length);
		} else {
			Object[] children = getChildren(element);
			treeViewer.setChildCount(element, children.length);
		}
	}

}
