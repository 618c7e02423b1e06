package org.obvelin.tools.register.ui.views.comparation.filedevice;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;

/**
 * Table label and color provider for FileDeviceCompareItem rows: column 0 name, 1 address, 2 file
 * value, 3 board (temp) value. Rows whose board value differs from the file value are drawn red on
 * yellow.
 */
public class FileDeviceCompareLableProvider implements ITableLabelProvider, ITableColorProvider {

	public FileDeviceCompareLableProvider() {
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returns whether the label would be affected by a change to the given
	 * property of the given element. This can be used to optimize a
	 * non-structural viewer update. If the property mentioned in the update does
	 * not affect the label, then the viewer need not update the label.
	 * 
	 * @param element
	 *            the element
	 * @param property
	 *            the property
	 * @return <code>true</code> if the label would be affected, and
	 *         <code>false</code> if it would be unaffected
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Always true, so any property change makes the viewer refresh the label.
		return true;
	}

	/**
	 * Remove a listener.
	 * 
	 * @param listener
	 *            the listener
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Non-item elements and column indexes outside 0..3 fall through to a null label.
		if (element instanceof FileDeviceCompareItem) {
			FileDeviceCompareItem compareItem = (FileDeviceCompareItem) element;
			switch (columnIndex) {
			case 0:// Name
				String name = compareItem.getName();
				if (name == null) {
					return "Unknown";
				}
				return name;
			case 1:// Address
				// The address is not null-checked here, unlike the two value columns.
				try {
					return DataHelper.removeHexPrefix(compareItem.getAddress());
				} catch (InvalidHexStringException e) {
					return "InvalidHexString";
				}
			case 2:// Value
				String value = compareItem.getValue();
				// A missing file value shows as an empty cell rather than an error text.
				if (value == null) {
					return "";
				} else {
					try {
						return DataHelper.removeHexPrefix(value);
					} catch (InvalidHexStringException e) {
						return "InvalidHexString";
					}
				}
			case 3:// TempValue
				String tempValue = compareItem.getTempValue();
				// A null board value means the row has not been read from the device yet, so the
				// cell stays blank.
				if (tempValue == null) {
					return "";
				} else {
					try {
						return DataHelper.removeHexPrefix(tempValue);
					} catch (InvalidHexStringException e) {
						return "InvalidHexString";
					}
				}
			}
		}
		return null;
	}

	public Color getForeground(Object element, int columnIndex) {
		if (element instanceof FileDeviceCompareItem) {
			FileDeviceCompareItem compareItem = (FileDeviceCompareItem) element;
			// Only rows that have been read and differ are highlighted; an unread row (null temp
			// value) is never marked, even when the file value is null.
			if (compareItem.getTempValue() != null && !compareItem.getTempValue().equals(compareItem.getValue())) {
				return Display.getDefault().getSystemColor(SWT.COLOR_RED);
			}
		}
		return null;
	}

	public Color getBackground(Object element, int columnIndex) {
		if (element instanceof FileDeviceCompareItem) {
			FileDeviceCompareItem compareItem = (FileDeviceCompareItem) element;
			// Same test as getForeground, so text and background colors always change together.
			if (compareItem.getTempValue() != null && !compareItem.getTempValue().equals(compareItem.getValue())) {
				return Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
			}
		}
		return null;
	}

}
