/*
 * Loads a register dump chosen by the user into the item list behind the file-versus-device
 * comparison table, then shows the comparison view. openFile reads the file as Properties and
 * first tries a Register-list parse. If that throws or yields null, it falls back to parsing the
 * file's lines into an address/words grid. Either load overload merges entries into items by
 * address. The read/write and schedule callbacks toggle enablement, keyed on whether the busy
 * operation belongs to the same view part.
 */
package org.obvelin.tools.register.ui.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareItem;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareView;
import org.obvelin.tools.register.utils.XmlDataWriter;

/**
 * Each constructor registers the instance with both singletons, so every instance receives the
 * enable-state callbacks below.
 */
public class FileDeviceCompareOpenAction extends Action implements
		RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {
	/**
	 * Supplied by the caller; openFile clears and refills this same list in place and then makes
	 * it the table input.
	 */
	private List<FileDeviceCompareItem> items;
	private TableViewer tableViewer;
	private IViewPart viewPart;

	/**
	 * Sets only the id and the listener registrations; items, tableViewer and viewPart stay null.
	 */
	public FileDeviceCompareOpenAction() {
		setId(FileDeviceCompareOpenAction.class.getName());
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	public FileDeviceCompareOpenAction(String text,
			List<FileDeviceCompareItem> items, TableViewer tableViewer,
			ImageDescriptor imageDescriptor, IViewPart viewPart) {
		setImageDescriptor(imageDescriptor);
		setText(text);
		setToolTipText(getText());
		setId(FileDeviceCompareOpenAction.class.getName());
		this.items = items;
		this.tableViewer = tableViewer;
		this.viewPart = viewPart;
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// The refresh and view activation run even when the file dialog is cancelled; a
		// PartInitException is only printed.
		openFile();
		tableViewer.refresh();

		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView(FileDeviceCompareView.ID);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	private void openFile() {
		FileDialog fileDialog = new FileDialog(Display.getDefault()
				.getActiveShell(), SWT.OPEN);
		// The first filter shows only .data files; the second lets any file be picked.
		fileDialog.setFilterExtensions(new String[] { "*.data", "*.*" });
		String open = fileDialog.open();
		// A cancelled dialog leaves items untouched.
		if (open == null) {
			return;
		}
		File file = new File(open);
		Properties pro = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			pro.load(fis);
			// Cleared only after the Properties load succeeds, so an unreadable file keeps the old
			// rows; any later failure leaves the list empty or partly filled.
			items.clear();
			ArrayList<Register> readRegisterData = null;
			// The first column is 250 wide for the Register-list format and set to 0 on the grid
			// path, which hides it.
			int width = 250;
			try {
				// 可以正确的读取SDT格式。
				readRegisterData = XmlDataWriter.readRegisterData(pro);
			} catch (Exception e) {
			}

			// Any exception above is swallowed, so both a parse failure and a null result take the
			// grid path.
			if (readRegisterData == null) {
				// 不能正确读取SDT格式，尝试读取ddr格式
				List<String> ddtLines = XmlDataWriter
						.getDDTDataLines(file);
				String[][] ddrData = XmlDataWriter
						.getRegisterStringMapping(ddtLines);
				load(ddrData);
				width = 0;
			} else {
				load(readRegisterData);
			}
			// With nothing loaded, the column width and table input are left as they were, even
			// though the list was already cleared.
			if (items.isEmpty()) {
				return;
			}

			TableColumn column = tableViewer.getTable().getColumn(0);
			column.setWidth(width);
			// Re-lays out the parent so the changed column width is applied before the new input
			// is set.
			tableViewer.getTable().getParent().layout();
			tableViewer.setInput(items);
		} catch (FileNotFoundException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.Error, Messages.File_not_found);
		} catch (Exception e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.Error, Messages.Failed_to_load_data);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each row holds a hex start address followed by word values at 4-byte steps; e.g.
	 * {"1000","a","b"} gives addresses 0x1000 and 0x1004 with values a and b. The address is cast
	 * to int before formatting, so only its low 32 bits are kept. A probe item that indexOf
	 * matches to one already in items only replaces that item's value; the name set on the probe
	 * is dropped. Any Throwable, such as a bad hex address, stops parsing and shows a warning, and
	 * rows added so far are kept.
	 */
	private List<FileDeviceCompareItem> load(String[][] ddrData) {
		FileDeviceCompareItem item = null;
		try {
			for (int i = 0; i < ddrData.length; i++) {
				String headAddress = ddrData[i][0];
				long startAddress = Long.parseLong(headAddress, 16);
				for (int j = 1; j < ddrData[i].length; j++) {
					long currentAddress = startAddress + (j - 1) * 4;
					item = new FileDeviceCompareItem();
					item.setAddress(DataHelper.toRegularHexString(
							Integer.toHexString((int) currentAddress), true));

					int indexOf = items.indexOf(item);
					item.setName(DataHelper.removeHexPrefix(item.getAddress()));
					if (indexOf > -1) {
						item = items.get(indexOf);
						item.setValue(DataHelper.toRegularHexString(
								ddrData[i][j], true));
					} else {
						item.setValue(DataHelper.toRegularHexString(
								ddrData[i][j], true));
						items.add(item);
					}

				}
			}
		} catch (Throwable e) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),
					Messages.Warning, Messages.Unvalid_File_Format);
		}
		return items;
	}

	/**
	 * Does the same merge by address as the grid overload, taking each Register's address, name
	 * and value directly. It has no catch, so failures reach openFile's generic error dialog.
	 */
	private List<FileDeviceCompareItem> load(ArrayList<Register> readRegisterData) {
		FileDeviceCompareItem item = null;
		String fileValue = null;
		for (Register register : readRegisterData) {
			item = new FileDeviceCompareItem();
			item.setAddress(register.getAddress());
			int indexOf = items.indexOf(item);
			fileValue = register.getValue();
			item.setName(register.getName());
			if (indexOf > -1) {
				item = items.get(indexOf);
				item.setValue(fileValue);
			} else {
				item.setValue(fileValue);
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * The action is disabled only while a read started from this same view part is running; reads
	 * from other views leave it enabled.
	 */
	public void readStarted() {
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart);
	}

	/**
	 * For its own view it stays disabled while the schedule runs; otherwise it is re-enabled.
	 */
	public void readFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart) {
			setEnabled(true);
		} else {
			setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}

	public void writeStarted() {
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart);
	}

	public void writeFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != viewPart) {
			setEnabled(true);
		} else {
			setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}

	/**
	 * A running schedule disables the action only when that schedule belongs to this view part.
	 */
	public void updateState() {
		if (ScheduleManager.INSTANCE.isRunning()) {
			setEnabled(ScheduleManager.INSTANCE.getViewPart() != viewPart);
		} else {
			setEnabled(true);
		}
	}

}
