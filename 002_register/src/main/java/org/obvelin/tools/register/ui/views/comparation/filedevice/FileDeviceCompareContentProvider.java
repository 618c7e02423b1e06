/*
 * Turns a List input into the table's row array.
 */
package org.obvelin.tools.register.ui.views.comparation.filedevice;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the comparison table the items of its input list.
 */
public class FileDeviceCompareContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		// Any other input, null included, gives an empty array, so the table shows no rows.
		if (inputElement instanceof List<?>) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	/**
	 * There is nothing to free, and input changes need no listener.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
