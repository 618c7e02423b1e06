/*
 * Shows file values next to values read from the board in a four-column table, and lets the user
 * write a file value back to the device. The entry list is one mutable list, handed by reference
 * to the toolbar actions together with the viewer and this view, so their changes reach the same
 * list that the menu check and refresh read. refresh redraws the table and, when any board value
 * differs from its file value, stops a schedule owned by this view and shows a notice, one at a
 * time. createPartControl must run first, since it creates the viewer and menu the other methods
 * use.
 */
package org.obvelin.tools.register.ui.views.comparation.filedevice;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.actions.FileDeviceCompareOpenAction;
import org.obvelin.tools.register.ui.actions.FileDeviceCompareReloadAction;
import org.obvelin.tools.register.ui.actions.FileDeviceCompareWriteAllAction;
import org.obvelin.tools.register.ui.actions.RemoveAllAction;
import org.obvelin.tools.register.ui.actions.ScheduleAction;

public class FileDeviceCompareView extends ViewPart {
	public static final String ID = FileDeviceCompareView.class.getName();
	private TableViewer tableViewer;
	private List<FileDeviceCompareItem> items = new ArrayList<FileDeviceCompareItem>();
	private Menu menu;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		// Columns are added in the order the label provider indexes them: 0 name, 1 address, 2
		// file value, 3 board value; reordering these blocks would put text under the wrong
		// headers.
		tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn col;

		col = new TableColumn(table, SWT.NONE);
		col.setWidth(250);
		col.setText(Messages.CompareDialog_Head_Name);

		col = new TableColumn(table, SWT.NONE);
		col.setWidth(250);
		col.setText(Messages.CompareDialog_Head_Address);

		col = new TableColumn(table, SWT.NONE);
		col.setWidth(250);
		col.setText(Messages.CompareDialog_Head_FileValue);

		col = new TableColumn(table, SWT.NONE);
		col.setWidth(250);
		col.setText(Messages.CompareDialog_Head_BoardValue);

		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setLabelProvider(new FileDeviceCompareLableProvider());
		tableViewer.setContentProvider(new FileDeviceCompareContentProvider());

		createContextMenu(table);

		fillMenuAndActionBars();
	}

	private void createContextMenu(Table table) {
		menu = new Menu(table);
		// Enablement is recomputed each time the menu is about to show, because the list and the
		// schedule state change without telling the menu.
		menu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				updateItemEnables();
			}
		});
		table.setMenu(menu);

		MenuItem item = new MenuItem(menu, SWT.PUSH);
		// Starts disabled; updateItemEnables reaches it as item 0, so it must stay the first item
		// added to the menu.
		item.setEnabled(false);
		item.setText(Messages.Comparison_Write_To_Device);

		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
				if (selection.isEmpty()) {
					return;
				}
				Object firstElement = selection.getFirstElement();
				if (firstElement instanceof FileDeviceCompareItem) {
					FileDeviceCompareItem compareItem = (FileDeviceCompareItem) firstElement;
					try {
						// Only the first selected entry is used, and its file value, not its board
						// value, is written to its address.
						RegisterReadWriteHandler.INSTANCE.writeWordAt(compareItem.getAddress(), compareItem.getValue());
						IConnection<?> activeConnection = ConnectionManager.INSTANCE.getActiveConnection();
						if (activeConnection != null && activeConnection.isConnected()) {
							boolean readAfterWrite = Preferences.isReadAfterWrite();
							/* Read current address value from device. */
							if (readAfterWrite) {
								String value = RegisterReadWriteHandler.INSTANCE.readWordAt(compareItem.getAddress());
								// The read-back is normalised by toRegularHexString and stored as
								// the board value; only the viewer is refreshed, not this.refresh,
								// so the colouring updates without the mismatch dialog.
								compareItem.setTempValue(DataHelper.toRegularHexString(value, true));
								tableViewer.refresh();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data + ":" + e.getMessage());
						return;
					}
				}
			}
		});

	}

	protected void updateItemEnables() {
		if (items != null && items.size() != 0 && !ScheduleManager.INSTANCE.isRunning()) {
			menu.getItem(0).setEnabled(true);
		} else {
			menu.getItem(0).setEnabled(false);
		}
	}

	private void fillMenuAndActionBars() {
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		fillToolBar(toolBarManager);
	}

	private void fillToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(new FileDeviceCompareOpenAction(Messages.Open_File, items, tableViewer, ImageFactory.getImageDescriptor("/icons/actions/open.gif"), this));
		toolBarManager.add(new FileDeviceCompareReloadAction(Messages.Read_All, items, tableViewer,  ImageFactory.getImageDescriptor("/icons/actions/read.png"), this));
		toolBarManager.add(new FileDeviceCompareWriteAllAction(Messages.Write_All, items, tableViewer, ImageFactory.getImageDescriptor("/icons/actions/write.png"), this));
		toolBarManager.add(new ScheduleAction(this));
		// run is overridden to empty the shared list in place, so the same list object stays in
		// use and the references held by the other actions remain valid.
		toolBarManager.add(new RemoveAllAction(Messages.Remove_All, ImageFactory.getImageDescriptor("/icons/actions/clearall3.png"), this) {
			public void run() {
				items.clear();
				tableViewer.refresh();
			}
		});
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public List<FileDeviceCompareItem> getItems() {
		return items;
	}

	public void setFocus() {
	}

	private boolean alert = true;

	public void refresh() {
		tableViewer.refresh();

		// When a board value differs from the file value, stop the schedule
		// and notify the user; if all data is the same, go no further
		boolean same = true;
		for (FileDeviceCompareItem item : items) {
			if (item.getTempValue() != null && !item.getTempValue().equals(item.getValue())) {
				same = false;
				break;
			}
		}
		if (same) {
			return;
		}
		// Avoid opening another dialog while one is already shown
		if (!alert) {
			return;
		}
		alert = false;
		// The stop applies only when the schedule belongs to this view; a new thread posts it back
		// with asyncExec, so it runs later on the UI thread rather than inline. The notice below
		// is shown either way.
		if (ScheduleManager.INSTANCE.getViewPart() == this && !same) {
			new Thread(new Runnable() {

				public void run() {
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							ScheduleManager.INSTANCE.stop();
						}
					});
				}
			}).start();
		}
		MessageDialog.openInformation(null, Messages.Information, Messages.FileDeviceCompareView_Value_Changed);
		alert = true;
	}

}
