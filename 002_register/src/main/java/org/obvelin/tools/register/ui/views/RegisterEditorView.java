/*
 * Shows a list of registers in a table and lets the user read, write and remove them from a
 * context menu and a toolbar. The register list lives in one static model, so every instance of
 * this view shares it. Selecting a cell sends that cell's register to the description view.
 * Single-register reads and writes go through the RegisterReadWriteHandler singleton on the UI
 * thread. When registers are added through updateModel, their values can be loaded by a background
 * job. Toolbar actions are built when the site is set, which happens before createPartControl
 * builds the table and menu.
 */
package org.obvelin.tools.register.ui.views;

import de.kupzog.ktable.KTableCellSelectionListener;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.exceptions.NullResultException;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.exceptions.TimeoutException;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.uboot.BootException;
import org.obvelin.tools.register.ui.actions.CompareAction;
import org.obvelin.tools.register.ui.actions.ExportDataAction;
import org.obvelin.tools.register.ui.actions.ImportDataAction;
import org.obvelin.tools.register.ui.actions.ReadAction;
import org.obvelin.tools.register.ui.actions.WriteAction;
import org.obvelin.tools.register.ui.rtable.RTable;
import org.obvelin.tools.register.ui.rtable.RTableDetails;
import org.obvelin.tools.register.ui.rtable.RTableModel;

public class RegisterEditorView extends ViewPart {
	public static final String ID = RegisterEditorView.class.getName();
	/**
	 * Adapter between the shared model and the table; it maps a table cell (column, row) back to
	 * the Register shown there.
	 */
	RTableDetails rTableDetails;
	/**
	 * Static, so the register list outlives this view and is seen by every instance of it.
	 */
	private static RTableModel rTableModel = new RTableModel();
	private RTable table;
	private Menu menu;
	private MenuItem writeItem;
	private MenuItem writeAllItem;
	private WriteAction writeAllAction;
	private MenuItem readItem;
	private MenuItem readAllItem;
	private ReadAction readAllAction;
	private MenuItem removeItem;
	private MenuItem removeAllItem;

	public void createPartControl(Composite parent) {
		// The style value is passed to RTable as it stands.
		table = new RTable(parent, 1073742647);
		rTableDetails = new RTableDetails(rTableModel, table);
		table.setModel(rTableDetails);
		// Numbers any registers already in the shared model before the first paint.
		updateRegisterID();
		table.addControlListener(rTableModel);
		// Both plain and fixed (header) cells update the description view, so clicking a label
		// cell also shows its register.
		table.addCellSelectionListener(new KTableCellSelectionListener() {

			public void fixedCellSelected(int col, int row, int statemask) {
				Register register = rTableDetails.getRegister(col, row);
				IDEHelper.updateDescptionView(register);
			}

			public void cellSelected(int col, int row, int statemask) {
				Register register = rTableDetails.getRegister(col, row);
				IDEHelper.updateDescptionView(register);
			}

		});
		createContextMenu(table);
	}

	private void createContextMenu(RTable table) {
		menu = new Menu(table.getShell(), SWT.POP_UP);
		// Enablement is recomputed each time the menu opens, so it reflects the current selection
		// and list contents rather than the state when the menu was built.
		menu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				updateItemEnables();
			}
		});
		readItem = new MenuItem(menu, SWT.PUSH);
		readItem.setText(Messages.Read);
		readItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				handleReadItem();
			};
		});
		readAllItem = new MenuItem(menu, SWT.PUSH);
		readAllItem.setText(Messages.Read_All);
		readAllItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				handleReadItems();
			};
		});
		new MenuItem(menu, SWT.SEPARATOR);
		writeItem = new MenuItem(menu, SWT.PUSH);
		writeItem.setText(Messages.Write);
		writeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				handleWriteItem();
			};
		});
		writeAllItem = new MenuItem(menu, SWT.PUSH);
		writeAllItem.setText(Messages.Write_All);
		writeAllItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				handleWriteItems();
			};
		});
		new MenuItem(menu, SWT.SEPARATOR);
		removeItem = new MenuItem(menu, SWT.PUSH);
		removeItem.setText(Messages.Remove);
		removeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				handleRemoveItem();
			};
		});
		removeAllItem = new MenuItem(menu, SWT.PUSH);
		removeAllItem.setText(Messages.Remove_All);
		removeAllItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				handleRemoveAllItem();
			};
		});
		table.setMenu(menu);
	}

	protected void handleRemoveAllItem() {
		// Empties the list the toolbar also edits, because the model is shared.
		clearModel();
	}

	protected void handleRemoveItem() {
		Register register = getSelectionRegister();
		if (register == null) {
			return;
		}
		// Removes by equality from the live model list; the remaining registers keep their old
		// address numbers until updateModel renumbers them.
		getRegisters().remove(register);
		refresh();
	}

	protected void handleReadItems() {
		// Null until setSite has run fillToolBar; the menu reuses the same toolbar action so both
		// paths behave alike.
		if (readAllAction != null) {
			readAllAction.run();
		}
	}

	/**
	 * Reads the selected register's word and stores it as the read-after-write value. For example,
	 * a raw result of "1a2b" is stored as "0x1A2B" and then the register's state is cleared. A
	 * null result changes nothing. Every listed failure shows the same warning, and the finally
	 * block redraws the table in all cases that reach the try.
	 */
	protected void handleReadItem() {
		Register register = getSelectionRegister();
		if (register == null) {
			return;
		}
		try {
			String address = RegisterReadWriteHandler.getAddress(register);
			String result = RegisterReadWriteHandler.INSTANCE
					.readWordAt(address);
			if (result != null) {
				register.setReadAdferWriteValue("0x"
						+ result.toUpperCase());
				register.clearState();
			}
		} catch (InvalidHexStringException e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		} catch (BootException e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		} catch (NullResultException e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		} catch (IOException e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		} catch (TimeoutException e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		} catch (RemoteNoResponseException e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		} finally {
			table.redraw();
		}
	}

	/**
	 * Runs the toolbar's write-all action; its run method passes this view to
	 * executeWriteRegisterAll.
	 */
	protected void handleWriteItems() {
		if (writeAllAction != null) {
			writeAllAction.run();
		}
	}

	/**
	 * Writes the selected register's value to its address. The state is cleared after the write
	 * whether or not it succeeded. If the write reports success and the read-after-write
	 * preference is on, the word is read back and replaces the register's value in the form
	 * returned by DataHelper.toRegularHexString. A null value returns inside the try, so the table
	 * is still redrawn. Any listed failure shows a single error dialog.
	 */
	protected void handleWriteItem() {
		Register register = getSelectionRegister();
		if (register == null) {
			return;
		}
		try {
			final String value = register.getValue();
			if (value == null) {
				return;
			}
			String address = RegisterReadWriteHandler.getAddress(register);
			boolean isWriteSuccess = RegisterReadWriteHandler.INSTANCE
					.writeWordAt(address, value);
			register.clearState();
			if (isWriteSuccess && Preferences.isReadAfterWrite()) {
				String result = RegisterReadWriteHandler.INSTANCE
						.readWordAt(RegisterReadWriteHandler
								.getAddress(register));
				// Read-back failure is reported with the reading message, not the writing one.
				if (result == null) {
					MessageDialog.openError(getSite().getShell(),
							Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
					return;
				}
				register.setValue(DataHelper.toRegularHexString(result, true));
			}
		} catch (NullResultException e) {
			MessageDialog
					.openError(getSite().getShell(), Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
		} catch (IOException e) {
			MessageDialog
					.openError(getSite().getShell(), Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
		} catch (TimeoutException e) {
			MessageDialog
					.openError(getSite().getShell(), Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
		} catch (RemoteNoResponseException e) {
			MessageDialog
					.openError(getSite().getShell(), Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
		} catch (InvalidHexStringException e) {
			MessageDialog
					.openError(getSite().getShell(), Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
		} catch (BootException e) {
			MessageDialog
					.openError(getSite().getShell(), Messages.Error,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
		} finally {
			table.redraw();
		}
	}

	/**
	 * Only the first selected cell counts. The result is null when nothing is selected, and also
	 * when getRegister returns null for that cell.
	 */
	private Register getSelectionRegister() {
		Point[] selection = table.getCellSelection();
		if (selection.length == 0) {
			return null;
		}
		Point point = selection[0];
		return rTableDetails.getRegister(point.x, point.y);
	}

	/**
	 * With an empty list, every write and read-all entry is disabled. Otherwise the bulk entries
	 * are enabled, and Write also needs a selected register that has a value and is not read-only.
	 * The other menu entries are left as they are.
	 */
	protected void updateItemEnables() {
		List<Register> registers = rTableModel.getRegisters();
		if (registers.isEmpty()) {
			writeItem.setEnabled(false);
			writeAllItem.setEnabled(false);
			readAllItem.setEnabled(false);
			return;
		}
		writeAllItem.setEnabled(true);
		readAllItem.setEnabled(true);

		Register register = getSelectionRegister();
		if (register == null) {
			writeItem.setEnabled(false);
			return;
		}
		writeItem.setEnabled(register.getValue() == null ? false : !register
				.isReadOnly());
	}

	/**
	 * Hooked here rather than in createPartControl, so the toolbar exists as soon as the site is
	 * known.
	 */
	@Override
	protected void setSite(IWorkbenchPartSite site) {
		super.setSite(site);
		fillMenuAndActionBars();
	}

	protected void fillMenuAndActionBars() {
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		fillToolBar(toolBarManager);
	}

	protected void fillToolBar(IToolBarManager toolBarManager) {
		readAllAction = new ReadAction(Messages.Read_All,
				ImageFactory.getImageDescriptor("/icons/actions/read.png"));
		toolBarManager.add(readAllAction);

		writeAllAction = new WriteAction(Messages.Write_All,
				ImageFactory.getImageDescriptor("/icons/actions/write.png")) {
			@Override
			public void run() {
				// Sends the whole view to the handler, which can then reach the register list
				// through getRegisters.
				RegisterReadWriteHandler.INSTANCE
						.executeWriteRegisterAll(RegisterEditorView.this);
			}
		};
		toolBarManager.add(writeAllAction);

		toolBarManager.add(new Separator());

		toolBarManager.add(new ImportDataAction(this, Messages.Import_Data,
				false, ImageFactory
						.getImageDescriptor("/icons/actions/import.gif")));
		toolBarManager.add(new ExportDataAction(
				Messages.Export_Data,
				false,
				false,
				ImageFactory.getImageDescriptor("/icons/actions/export.gif"),
				this));
		toolBarManager.add(new ExportDataAction(Messages.Export_Edited_Data,
				true, false, ImageFactory
						.getImageDescriptor("/icons/actions/export_edited.gif"),
				this));

		toolBarManager.add(new Separator());
		toolBarManager.add(new CompareAction(Messages.Comparison_Tool, false,
				ImageFactory.getImageDescriptor("/icons/actions/compare.png")));
		toolBarManager.add(new Separator());
		Action clearAllAction = new Action(Messages.Remove_All, ImageFactory
				.getImageDescriptor("/icons/actions/clearall3.png")) {
			public void run() {
				// Goes through IDEHelper rather than clearModel directly, unlike the context
				// menu's Remove All.
				IDEHelper.clearRegisters();
			}
		};
		toolBarManager.add(clearAllAction);
	}

	public void setFocus() {

	}

	/**
	 * Returns the live model list, not a copy; callers that change it change what the table shows.
	 */
	public List<Register> getRegisters() {
		return rTableModel.getRegisters();
	}

	public void refresh() {
		table.redraw();
	}

	/**
	 * Overwrites each register's address with its 1-based position as text, so the first row is
	 * "1" and the tenth is "10".
	 */
	private void updateRegisterID() {
		List<Register> registers = rTableModel.getRegisters();
		for (int i = 0; i < registers.size(); i++) {
			registers.get(i).setAddress(String.valueOf(i + 1));
		}
	}

	public void clearModel() {
		List<Register> registers = rTableModel.getRegisters();
		registers.clear();
		refresh();
		IDEHelper.updateDescptionView(null);
	}

	/**
	 * toRemove may be null, but toAdd must not be. Registers without a container are dropped, and
	 * the rest are renumbered.
	 */
	public void updateModel(List<Register> toRemove, List<Register> toAdd) {
		List<Register> registers = rTableModel.getRegisters();
		if (toRemove != null) {
			for (Register register : toRemove) {
				if (registers.contains(register)) {
					registers.remove(register);
				}
			}
			refresh();
		}

		for (int i = 0; i < registers.size(); i++) {
			if (registers.get(i).getContainer() == null) {
				registers.remove(i);
				// Steps back after a removal so the element that moved into slot i is checked too.
				i--;
			}
		}
		// Loading starts before the new registers are appended, so the job may still be running
		// while they are shown.
		loadData(toAdd);
		for (Iterator<Register> iterator = toAdd.iterator(); iterator.hasNext();) {
			Register register = iterator.next();
			// Skips registers already present by equals, so adding a duplicate neither repeats a
			// row nor disturbs the order.
			if (!registers.contains(register)) {
				registers.add(register);
			}
		}
		updateRegisterID();
		refresh();
		if (toAdd.size() == 0) {
			return;
		}
		// each register takes three rows; scroll so the newly added ones are visible
		int remainRows = (rTableModel.getRegisters().size() * 3)
				- table.getVisibleRowCount();
		// The scroll position is the number of rows beyond what is visible, plus two, and never
		// less than two. With 10 registers there are 30 rows; if 12 are visible the view scrolls
		// to 20, and if 40 are visible it scrolls to 2.
		table.scroll(0, (remainRows >= 0 ? remainRows : 0) + 2);
	}

	/**
	 * updateALLUI runs exactly once on every path: at once when auto-load is off, when toAdd is
	 * empty, or when no job is created; otherwise it runs after the job finishes.
	 */
	protected void loadData(List<Register> toAdd) {
		boolean autoLoad = Preferences.isAutoLoad();
		if (autoLoad && !toAdd.isEmpty()) {
			Job readRegisterJob = RegisterReadWriteHandler.INSTANCE
					.createReadRegisterJob(toAdd, false);
			if (readRegisterJob == null) {
				updateALLUI();
				return;
			}
			readRegisterJob
					.addJobChangeListener(new JobChangeAdapter() {

						@Override
						public void done(IJobChangeEvent event) {
							// done runs on a job thread, so the UI update is handed to the display
							// thread, and the job's completion waits for it.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									updateALLUI();
								}
							});
						}
					});
			readRegisterJob.schedule();
		} else {
			updateALLUI();
		}
	}

	protected void updateALLUI() {

	}

	public void refreshForImport() {
		refresh();
	}
}
