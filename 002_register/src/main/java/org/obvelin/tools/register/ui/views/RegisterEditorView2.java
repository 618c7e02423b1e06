/*
 * Shows registers in a grid table, with a collapsible search panel and a bit-level editor above
 * it, and drives reading, writing, removing, copying and pasting of register values from a context
 * menu and a toolbar. createPartControl builds the search section, the bits editor and then the
 * table, whose details model links the static table model, the table and the bits table. Listeners
 * and the context menu are added only once the table exists, and dispose removes the listeners
 * before it disposes the clipboard. The register list lives in the static rTableModel, and
 * visualModel gets array snapshots of it that must be renewed after each change to the list.
 * Searches by name or by "name@address" text come back through handleSearchName and
 * handleSearchAddress, which find the matching grid cell and select it.
 */
package org.obvelin.tools.register.ui.views;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellSelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Section;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.ISearchListener;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.model.VisualModel;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.actions.CompareAction;
import org.obvelin.tools.register.ui.actions.ExportDataAction;
import org.obvelin.tools.register.ui.actions.ImportDataAction;
import org.obvelin.tools.register.ui.actions.ReadAction;
import org.obvelin.tools.register.ui.actions.RemoveAllAction;
import org.obvelin.tools.register.ui.actions.ScheduleAction;
import org.obvelin.tools.register.ui.actions.WriteAction;
import org.obvelin.tools.register.ui.rtable2.RTable2;
import org.obvelin.tools.register.ui.rtable2.RTableDetails2;
import org.obvelin.tools.register.ui.rtable2.RTableModel2;
import org.obvelin.tools.register.ui.rtable2.bitscontrol.RBitsEditorControl;
import org.obvelin.tools.register.ui.table.i2c.I2CPattern;

/**
 * Registered with visualModel as its search listener in createPartControl, so the search panel
 * reaches the handleSearch methods below.
 */
public class RegisterEditorView2 extends RegisterEditorView implements
		ISearchListener {
	public static final String ID = RegisterEditorView2.class.getName();

	/**
	 * Adapts rTableModel to the table's grid of columns and rows and maps a cell to its Register;
	 * it is also added as a control listener on the table.
	 */
	RTableDetails2 rTableDetails;

	/**
	 * Static, so one register model is shared by every instance of this view and lasts as long as
	 * the class is loaded, not just while a view is open.
	 */
	private static RTableModel2 rTableModel = new RTableModel2();

	private RTable2 table;

	// Menu item
	private Menu menu;

	private MenuItem writeItem;

	private MenuItem writeAllItem;

	/**
	 * Set in fillToolBar and reused by the Write All menu item; it is null until the toolbar has
	 * been filled.
	 */
	private WriteAction writeAllAction;

	// Menu item
	private MenuItem readItem;

	private MenuItem readAllItem;

	/**
	 * Set in fillToolBar and reused by the Read All menu item; it is null until the toolbar has
	 * been filled.
	 */
	private ReadAction readAllAction;

	// Menu item
	private MenuItem removeItem;

	private MenuItem removeAllItem;

	private Composite control;

	private RBitsEditorControl bitsEditor;

	private Action scheduleAction;

	/**
	 * Holds only an array snapshot of the registers, so each list change must be followed by
	 * setRegisters.
	 */
	private VisualModel visualModel = new VisualModel();

	private MenuItem copyItem;

	private MenuItem pasteItem;

	/**
	 * The listener instances are kept in fields so uninstallListeners can remove the same objects
	 * it added.
	 */
	KTableCellSelectionListener cellSelectionListener;
	CopyPasteKeyAdapter copyPasteKeyAdapter;
	KTableMouseAdapter mouseAdapter;
	private RegisterShowControlEditor searchControl;

	public void createPartControl(Composite parent) {
		// A single-column grid stacks the search section, the bits section and the table from top
		// to bottom.
		control = new Composite(parent, SWT.BORDER);
		control.setLayout(new GridLayout(1, false));
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The listener is set before the search control is built on top of this model.
		visualModel.setSearchListener(this);

		// The section has no title and starts expanded, and its twistie lets the user collapse it.
		final Section searchsection = new Section(control, Section.NO_TITLE
				| Section.TWISTIE | Section.EXPANDED);

		searchControl = new RegisterShowControlEditor(
				visualModel, searchsection, SWT.NONE);
		GridData searchLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		searchLayoutData.heightHint = 80;
		searchControl.setLayoutData(searchLayoutData);
		
		GridData searchSectionLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		searchSectionLayoutData.heightHint = 80;
		// The search control is created with the section as its parent, so it must be set as the
		// section's client to be shown and collapsed with it.
		searchsection.setClient(searchControl);
		searchsection.setLayoutData(searchSectionLayoutData);

		final Section bitssection = new Section(control, Section.NO_TITLE
				| Section.TWISTIE | Section.EXPANDED);

		bitsEditor = new RBitsEditorControl(bitssection, SWT.BORDER);

		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		// FILL_HORIZONTAL is overridden by CENTER alignment, so the bits editor keeps its own
		// width less 5 pixels and sits centered.
		layoutData.widthHint = bitsEditor.getTotalWidth() - 5;
		layoutData.horizontalAlignment = GridData.CENTER;
		bitsEditor.setLayoutData(layoutData);
		bitssection.setClient(bitsEditor);
		
		// Grabs horizontal space only, which leaves all spare height to the table's FILL_BOTH
		// layout data.
		GridData secionData = new GridData(GridData.FILL, GridData.FILL, true, false);
		bitssection.setLayoutData(secionData);

		table = new RTable2(control, 1073742647);
		// The details model needs the bits table, so the bits editor must be built first; the
		// editor gets the details model back below, which links the two both ways.
		rTableDetails = new RTableDetails2(rTableModel, table, bitsEditor
				.getBitsTable());
		table.setModel(rTableDetails);

		bitsEditor.setRTableDetails2(rTableDetails);

		GridData layoutData2 = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(layoutData2);
		updateRegisterID();
		installListeners();

		createContextMenu(table);
	}

	/**
	 * Listeners go first, while the table can still be checked, and the clipboard made in the
	 * field initializer is disposed before the superclass tears down the part.
	 */
	public void dispose() {
		uninstallListeners();
		cb.dispose();
		super.dispose();
	}

	private void uninstallListeners() {
		// Nothing can be removed from a table that was never created or is already gone.
		if (table == null || table.isDisposed()) {
			return;
		}
		table.removeControlListener(rTableDetails);
		table.removeCellSelectionListener(cellSelectionListener);
		table.removeKeyListener(copyPasteKeyAdapter);
		table.removeMouseListener(mouseAdapter);

	}

	private void installListeners() {
		table.addControlListener(rTableDetails);
		table
				.addCellSelectionListener(cellSelectionListener = new KTableCellSelectionListener() {

					// A fixed header cell updates only the description view and leaves the bits
					// editor as it was.
					public void fixedCellSelected(int col, int row, int statemask) {
						Register register = rTableDetails.getRegister(col, row);
						IDEHelper.updateDescptionView(register);
					}

					// A normal cell updates the description view and also loads that register into
					// the bits editor, bound to this table.
					public void cellSelected(int col, int row, int statemask) {
						Register register = rTableDetails.getRegister(col, row);
						IDEHelper.updateDescptionView(register);
						bitsEditor.setData(register, table);
					}
				});
		// The key path does not pass through the menu's enable logic, so each handler repeats the
		// checks of updateCopyState or updatePasteState before it acts.
		table.addKeyListener(copyPasteKeyAdapter = new CopyPasteKeyAdapter() {

			public void copyKeyPressed() {
				Point[] cellSelection = table.getCellSelection();
				if (cellSelection.length == 0)
					return;
				Point point = table.getCellSelection()[0];
				Object contentAt = table.getModel().getContentAt(point.x,
						point.y);
				if (contentAt == null) {
					return;
				}
				// The cast assumes the model returns String content; any other type throws
				// ClassCastException.
				String textData = (String) contentAt;
				if (textData.length() < 0)
					return;
				handleCopy();
			}

			public void pasteKeyPressed() {
				Point[] cellSelection = table.getCellSelection();
				if (cellSelection.length == 0)
					return;
				Point point = table.getCellSelection()[0];
				TextTransfer transfer = TextTransfer.getInstance();
				String data = (String) cb.getContents(transfer);
				if (data == null)
					return;

				// The register is looked up in rTableModel's visible registers, so a cell with no
				// register or a read-only register ignores the paste.
				Register register = rTableModel.getVisibleRegister(point.x,
						point.y);
				if (register == null || register.isReadOnly()) {
					return;
				}

				// The clipboard text must match the whole pattern from I2CPattern.getPattern(4),
				// since matches() is used and not find().
				Pattern pattern = I2CPattern.getPattern(4);

				if (!pattern.matcher(data).matches()) { // not match
					return;
				}
				handlePaste();
			}

		});
		mouseAdapter = new KTableMouseAdapter(table);
		table.addMouseListener(mouseAdapter);
	}

	public void init(IViewSite site) throws PartInitException {
		// The superclass init runs before the view registers with the schedule manager.
		super.init(site);
		ScheduleManager.INSTANCE.register();
	}

	private void createContextMenu(KTable table) {
		// The Show listener recomputes every item's enabled state each time the menu opens, so the
		// states follow the current selection, clipboard text and schedule state.
		menu = new Menu(table.getShell(), SWT.POP_UP);
		menu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				updateItemEnables();
			}
		});

		// create menu item
		readItem = new MenuItem(menu, SWT.POP_UP);
		readItem.setText(Messages.Read);
		// add selection listener
		readItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleReadItem();
			}
		});

		readAllItem = new MenuItem(menu, SWT.POP_UP);
		readAllItem.setText(Messages.Read_All);
		// add selection listener
		readAllItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleReadItems();
			}
		});

		// Separators split the menu into read, write, remove and copy/paste groups.
		new MenuItem(menu, SWT.SEPARATOR);

		writeItem = new MenuItem(menu, SWT.POP_UP);
		writeItem.setText(Messages.Write);
		writeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleWriteItem();
			}
		});

		writeAllItem = new MenuItem(menu, SWT.POP_UP);
		writeAllItem.setText(Messages.Write_All);
		// add selection listener
		writeAllItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleWriteItems();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		removeItem = new MenuItem(menu, SWT.POP_UP);
		removeItem.setText(Messages.Remove);
		// add selection listener
		removeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleRemoveItem();
			}
		});
		removeAllItem = new MenuItem(menu, SWT.POP_UP);
		removeAllItem.setText(Messages.Remove_All);
		// add selection listener
		removeAllItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleRemoveAllItem();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);
		copyItem = new MenuItem(menu, SWT.POP_UP);
		copyItem.setText(Messages.COPY);
		// add selection listener
		copyItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleCopy();
			}
		});

		pasteItem = new MenuItem(menu, SWT.POP_UP);
		pasteItem.setText(Messages.PASTE);
		// add selection listener
		pasteItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handlePaste();
			}
		});

		// The menu is attached to the table only after all its items exist.
		table.setMenu(menu);
	}

	/**
	 * Created when the view object is built, on the default display, and disposed in dispose.
	 */
	final Clipboard cb = new Clipboard(Display.getDefault());

	/**
	 * Needs at least one selected cell, or index 0 throws; the raw clipboard text is handed to
	 * setContentAt, which does any parsing.
	 */
	protected void handlePaste() {
		Point point = table.getCellSelection()[0];
		TextTransfer transfer = TextTransfer.getInstance();

		String data = (String) cb.getContents(transfer);
		if (data == null)
			return;
		table.getModel().setContentAt(point.x, point.y, data);
	}

	/**
	 * Copies the text of the first selected cell; null or empty content leaves the clipboard as it
	 * was.
	 */
	protected void handleCopy() {
		Point point = table.getCellSelection()[0];

		Object contentAt = table.getModel().getContentAt(point.x, point.y);
		if (contentAt == null) {
			return;
		}
		String textData = (String) contentAt;
		if (textData.length() <= 0)
			return;
		TextTransfer textTransfer = TextTransfer.getInstance();
		cb.setContents(new Object[] { textData },
				new Transfer[] { textTransfer });
	}

	/**
	 * Copy is enabled only when the cell holds a non-empty string.
	 */
	private void updateCopyState(Point point) {
		Object contentAt = table.getModel().getContentAt(point.x, point.y);
		if (contentAt == null) {
			copyItem.setEnabled(false);
			return;
		}

		String textData = (String) contentAt;

		if (textData.length() > 0) {
			copyItem.setEnabled(true);
		} else {
			copyItem.setEnabled(false);
		}

	}

	/**
	 * Paste is enabled only when the clipboard has text, the cell maps to a writable register and
	 * the text matches the pattern, the same three checks that pasteKeyPressed makes.
	 */
	private void updatePasteState(Point point) {

		TextTransfer transfer = TextTransfer.getInstance();

		String data = (String) cb.getContents(transfer);

		if (data == null) {
			pasteItem.setEnabled(false);
			return;
		}

		Register selectionRegister = rTableModel.getVisibleRegister(point.x, point.y);

		if (selectionRegister == null || selectionRegister.isReadOnly()) {
			pasteItem.setEnabled(false);
			return;
		}

		Pattern pattern = I2CPattern.getPattern(4);

		if (pattern.matcher(data).matches()) {
			pasteItem.setEnabled(true);
		} else {
			pasteItem.setEnabled(false);
		}
	}

	protected void handleRemoveAllItem() {
		clearModel();
	}

	protected void handleRemoveItem() {
		removeRegister(getSelectionRegister());
	}

	/**
	 * Removes the register from both the full and the visible list, renews the search snapshot,
	 * and clears the description and bits views, which may still show it.
	 */
	private void removeRegister(Register r) {
		if (r == null) {
			return;
		}
		List<Register> registers = getRegisters();
		registers.remove(r);
		getVisualRegisters().remove(r);
		updateSearchUI();
		// update the ui.
		refresh();
		IDEHelper.updateDescptionView(null);
		bitsEditor.clear();
	}

	/**
	 * Replaces the visualModel snapshot with the current list, then refills the search control's
	 * module list and assistant from it.
	 */
	private void updateSearchUI() {
		List<Register> registers = getRegisters();
		visualModel.setRegisters(registers
				.toArray(new Register[getRegisters().size()]));
		searchControl.fillModuleList();
		searchControl.updateAssistant();
	}

	/**
	 * read all registers
	 */
	protected void handleReadItems() {
		if (readAllAction != null) {
			readAllAction.run();
		}
	}

	/**
	 * read selected register
	 */
	protected void handleReadItem() {
		// Reads the word at the register's address and stores it as "0x" plus upper case; for
		// example a read of "1a2b" gives "0x1A2B". A null read leaves the register unchanged, any
		// Throwable shows a warning, and the grid is redrawn in every case.
		Register register = getSelectionRegister();
		if (register == null) {
			return;
		}
		try {
			String address = RegisterReadWriteHandler.getAddress(register);
			String readWordAt = RegisterReadWriteHandler.INSTANCE
					.readWordAt(address);
			if (readWordAt != null) {
				register.setReadAdferWriteValue("0x"
						+ readWordAt.toUpperCase());
				register.clearState();
			}
		} catch (Throwable e) {
			MessageDialog
					.openWarning(
							getSite().getShell(),
							Messages.Warning,
							Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
		} finally {
			refresh();
		}

	}

	/**
	 * write all registers
	 * 
	 */
	protected void handleWriteItems() {
		if (writeAllAction != null) {
			writeAllAction.run();
		}
	}

	/**
	 * write selected register
	 * 
	 */
	protected void handleWriteItem() {
		// Writes the register's current value. A null value returns early, but the finally block
		// still redraws, and the state is cleared whether or not the write succeeded.
		Register register = getSelectionRegister();
		if (register == null) {
			return;
		}
		try {

			String writeData = register.getValue();
			if (writeData == null) {
				return;
			}

			boolean isWriteSuccess = RegisterReadWriteHandler.INSTANCE
					.writeWordAt(RegisterReadWriteHandler
							.getAddress(register), writeData);
			register.clearState();
			// The read-back runs only after a successful write with the read-after-write
			// preference on, and it replaces the value with the word the device returns.
			if (isWriteSuccess && Preferences.isReadAfterWrite()) {
				String readWordAt = RegisterReadWriteHandler.INSTANCE
						.readWordAt(RegisterReadWriteHandler
								.getAddress(register));
				// A failed read-back keeps the value that was written and only warns.
				if (readWordAt == null) {
					MessageDialog
							.openWarning(
									getSite().getShell(),
									Messages.Warning,
									Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);

				} else {
					register.setValue(DataHelper.toRegularHexString(readWordAt,
							true));
				}
			}

		} catch (Throwable e) {
			MessageDialog
					.openWarning(
							getSite().getShell(),
							Messages.Warning,
							Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
		} finally {
			refresh();
		}
	}

	/**
	 * Uses only the first selected cell; it returns null when nothing is selected or when the cell
	 * has no register.
	 */
	private Register getSelectionRegister() {
		Point[] cellSelection = table.getCellSelection();
		if (cellSelection.length == 0) {
			return null;
		}
		Point point = cellSelection[0];
		return rTableDetails.getRegister(point.x, point.y);
	}

	/**
	 * An empty register list or a running schedule disables every item. Otherwise the All items
	 * are enabled, and the single-register items depend on a selection.
	 */
	protected void updateItemEnables() {
		List<Register> registers = rTableModel.getRegisters();
		if (registers.isEmpty() || ScheduleManager.INSTANCE.isRunning()) {
			// disble all menu items
			readItem.setEnabled(false);
			readAllItem.setEnabled(false);
			writeItem.setEnabled(false);
			writeAllItem.setEnabled(false);
			removeItem.setEnabled(false);
			removeAllItem.setEnabled(false);

			copyItem.setEnabled(false);
			pasteItem.setEnabled(false);
			return;
		}
		writeAllItem.setEnabled(true);
		readAllItem.setEnabled(true);
		removeAllItem.setEnabled(true);
		// get register
		Register register = getSelectionRegister();
		// no select
		if (register == null) {
			readItem.setEnabled(false);
			writeItem.setEnabled(false);
			removeItem.setEnabled(false);

			copyItem.setEnabled(false);
			pasteItem.setEnabled(false);
			return;
		}
		// select
		removeItem.setEnabled(true);
		// Write needs a value to send and a register that is not read-only.
		writeItem
				.setEnabled(register.getValue() != null
						&& !register.isReadOnly());
		readItem.setEnabled(true);
		// Index 0 exists here because getSelectionRegister returned non-null, which needs a
		// non-empty selection.
		Point point = table.getCellSelection()[0];
		updateCopyState(point);
		updatePasteState(point);
	}

	public void setFocus() {
	}

	@Override
	protected void fillMenuAndActionBars() {
		// Only the toolbar is filled; the view's pull-down menu gets no items.
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		fillToolBar(toolBarManager);
	}

	/**
	 * Creates readAllAction and writeAllAction, which the context menu's All items then reuse.
	 * Write All and Remove All override run to call back into this view.
	 */
	protected void fillToolBar(IToolBarManager toolBarManager) {
		// 1 . Read action.
		readAllAction = new ReadAction(Messages.Read_All, ImageFactory
				.getImageDescriptor("/icons/actions/read.png"));
		toolBarManager.add(readAllAction);
		// 2 . Write
		writeAllAction = new WriteAction(Messages.Write_All, ImageFactory
				.getImageDescriptor("/icons/actions/write.png")) {
			public void run() {
				// The handler is given this view so it can write the view's registers and update
				// it.
				RegisterReadWriteHandler.INSTANCE
						.executeWriteRegisterAll(RegisterEditorView2.this);
			}
		};
		toolBarManager.add(writeAllAction);
		// add separator (-)
		toolBarManager.add(new Separator());
		scheduleAction = new ScheduleAction(this);
		toolBarManager.add(scheduleAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(new Separator());
		// import data action
		toolBarManager.add(new ImportDataAction(this, Messages.Import_Data,
				false, ImageFactory
						.getImageDescriptor("/icons/actions/import.gif")));

		toolBarManager.add(new ExportDataAction(Messages.Export_Data, false,
				false, ImageFactory
						.getImageDescriptor("/icons/actions/export.gif"), this));

		// This export differs from the plain export only by true instead of false as its second
		// argument.
		toolBarManager
				.add(new ExportDataAction(
						Messages.Export_Edited_Data,
						true,
						false,
						ImageFactory
								.getImageDescriptor("/icons/actions/export_edited.gif"),
						this));
		toolBarManager.add(new Separator());
		toolBarManager.add(new CompareAction(Messages.Comparison_Tool, false,
				ImageFactory.getImageDescriptor("/icons/actions/compare.png")));

		toolBarManager.add(new Separator());
		toolBarManager.add(new RemoveAllAction(Messages.Remove_All,
				ImageFactory
						.getImageDescriptor("/icons/actions/clearall3.png"),
				this) {
			public void run() {
				RegisterEditorView2.this.clearModel();
			}
		});
	}

	/**
	 * Callers in this class add to and remove from the returned list directly.
	 */
	public List<Register> getRegisters() {
		return rTableModel.getRegisters();
	}

	public List<Register> getVisualRegisters() {
		return rTableModel.getVisibleRegisters();
	}

	/**
	 * A disposed table is nulled here, so later calls stop at the first check.
	 */
	public void refresh() {
		if (table == null) {
			return;
		}
		if (table.isDisposed()) {
			table = null;
			return;
		}

		table.redraw();
		// the bit editor shows the selected register's value, which a read may have changed
		bitsEditor.getBitsTable().redraw();
	}

	@Override
	protected void updateALLUI() {
		// the view may have been closed while the read job ran
		if (table == null || table.isDisposed()) {
			return;
		}
		List<Register> registers = getRegisters();
		visualModel.setRegisters(registers
				.toArray(new Register[registers.size()]));
		searchControl.fillModuleList();
		showSelectedModules(!visualModel.isShowChangedOnly(), searchControl
				.getSelectedModules());
		searchControl.updateAssistant();
	}

	/**
	 * After the model is refiltered, cell (0, 2) is selected whenever any register is visible; row
	 * 2 is where selectRegister puts index 0.
	 */
	public void showSelectedModules(boolean showAll, List<Module> modules) {
		rTableModel.updateModels(showAll, modules);
		table.layout();
		
		List<Register> visualRegisters = getVisualRegisters();
		int size = visualRegisters.size();
		if (size > 0) {
			table.setSelection(0, 2, false);
		}
		table.redraw();
	}

	/**
	 * Numbers the grouped registers by their list position, starting at 1.
	 */

	private void updateRegisterID() {
		List<Register> registers = rTableModel.getRegisters();
		for (int i = 0; i < registers.size(); i++) {
			// A grouped register's address is unused (its module's base address counts), so it
			// takes its 1-based position; a register without a group keeps its hardware address.
			if (registers.get(i).getContainer() != null) {
				// Positions count ungrouped registers too, so for [grouped, ungrouped, grouped]
				// the addresses become "1", unchanged, "3".
				registers.get(i).setAddress((i+1) + "");
			}
		}
	}

	/**
	 * Values and states are reset on the register objects themselves before both lists are
	 * emptied, so the objects carry no old data afterwards.
	 */
	public void clearModel() { // 清空数据
		List<Register> registers = rTableModel
				.getRegisters();

		for (Register r : registers) {
			r.setValue(null);
			r.clearState();
		}
		List<Register> visibleRegisters = rTableModel
				.getVisibleRegisters();
		for (Register r : visibleRegisters) {
			r.setValue(null);
			r.clearState();
		}

		visibleRegisters.clear();
		registers.clear();
		visualModel.setRegisters(registers
				.toArray(new Register[registers.size()]));

		refresh();
		updateSearchUI();

		// Update the details view.
		IDEHelper.updateDescptionView(null);
		bitsEditor.clear();
	}

	/**
	 * A null toAdd clears everything. Otherwise toRemove entries are removed by equality, and then
	 * each new register is added unless it is already in the list or shares its numeric address
	 * with an ungrouped register that is.
	 */
	public void updateModel(List<Register> toRemove, List<Register> toAdd) {
		List<Register> registers = getRegisters();
		if (toAdd == null) {
			clearModel();
			return;
		}
		List<Register> realToAdd;

		// remove
		if (toRemove != null) {
			for (Register register : toRemove) {
				if (registers.contains(register)) {
					registers.remove(register);
				}
			}
			// update the ui.
			refresh();
		}

		// add
		realToAdd = new ArrayList<Register>();
		boolean found = false;
		for (Register test : toAdd) {
			found = false;
			if (registers.contains(test)) {
				continue;
			}
			try {
				// If the address does not parse, the stack trace is printed and the register is
				// still added unless a match was already found.
				long addressLong = DataHelper.getAddressLong(test);
				for (Register allReady : registers) {
					if (allReady.getContainer() != null) {
						continue;
					}
					if (DataHelper.getAddressLong(allReady) == addressLong) {
						found = true;
						break;
					}
				}

			} catch (InvalidHexStringException e) {
				e.printStackTrace();
			}
			if (!found) {
				realToAdd.add(test);
			}
		}
		// When every requested register was a duplicate, the first one is selected instead of
		// adding anything.
		if (realToAdd.size() == 0) {
			selectRegister(toAdd.get(0));
			return;
		}
		registers.addAll(realToAdd);
		loadData(realToAdd);

		// Scrolls so that appended rows at the bottom show; for example 20 rows with 8 visible
		// gives scroll(0, 13).
		int totalRowCount = rTableDetails.getRowCount();
		totalRowCount -= table.getVisibleRowCount();
		if (totalRowCount < 0) {
			totalRowCount = 0;
		}
		table.scroll(0, totalRowCount + 1);
	}

	/**
	 * Text with "@" is searched as the address after the first "@", so "NAME@0x10" searches "0x10"
	 * and ignores the name. Without "@", names are compared ignoring case, with a grouped register
	 * matched by its group definition's name, and the first hit is selected.
	 */
	public void handleSearchName(String target) {
		int indexOf = target.indexOf("@");
		if (indexOf == -1) {
			boolean found = false;
			for (int row = 1; row < rTableDetails.doGetRowCount(); row++) {
				for (int col = 0; col < rTableDetails.doGetColumnCount(); col++) {
					Register register = rTableModel.getVisibleRegister(col, row);
					if (register != null) {
						RegisterGroup container = register.getContainer();
						String tempname = null;
						if (container == null) {
							tempname = register.getName();
						} else {
							tempname = container.getRegisterGroupDefine().getName();
						}
						if (tempname != null && tempname.equalsIgnoreCase(target)) {
							found = true;
							// select the even row of the register's row pair
							if (row % 2 == 0) {
								table.setSelection(col, row, false);
							} else {
								table.setSelection(col, row + 1, false);
							}
							table.scroll(col, (row - 1 >= 0) ? row : row + 1);
							break;
						}
					}
				}
				if (found) {
					break;
				}
			}
			if (!found) {
				MessageDialog.openWarning(
						Display.getDefault().getActiveShell(),
						Messages.Warning, NLS.bind(
								Messages.RegisterEditorView2_Cannot_Find_Name,
								target));
			}
		} else {
			String address = target.substring(indexOf + 1);
			handleSearchAddress(address);
		}
	}

	public void handleSearchAddress(String address) {
		// Blank input does nothing, with no warning.
		if (address.trim().length() == 0) {
			return;
		} else {

			// Accepts "0x" or "0X" with a first digit from 1 to f and up to seven more hex digits,
			// or one to eight plain hex digits; so "0x1F" and "1f" pass but "0x0F" fails.
			Pattern compile = Pattern
					.compile("0[xX]{1}[1-9a-fA-F]{1}[0-9a-fA-F]{0,7}|[0-9a-fA-F]{1,8}");
			if (!compile.matcher(address).matches()) {
				MessageDialog.openWarning(
						Display.getDefault().getActiveShell(),
						Messages.Warning,
						Messages.RegisterEditorView2_Invalid_Address);
				return;
			}
		}
		long target = -1;
		try {
			// The address is lower-cased before conversion.
			target = DataHelper.toLong(address.toLowerCase());
		} catch (InvalidHexStringException e1) {
			MessageDialog.openWarning(
					Display.getDefault().getActiveShell(), Messages.Warning,
					Messages.RegisterEditorView2_Invalid_Address);
			return;
		}
		boolean found = false;
		rowLoop: for (int row = 1; row < rTableDetails.doGetRowCount(); row++) {
			for (int col = 0; col < rTableDetails.doGetColumnCount(); col++) {
				// Stops the scan past the last cell that can hold a register; for example with 10
				// registers and 4 columns, lastRowCount is 2 and maxValue is 18, so in row 5
				// column 1 gives 18 and passes while column 2 gives 19 and breaks.
				int lastRowCount = rTableModel.getRegisters().size()
						% rTableDetails.doGetColumnCount();
				int maxValue = (rTableModel.getRegisters().size() - lastRowCount) * 2
						+ lastRowCount;
				if ((row - 1) * rTableDetails.doGetColumnCount() + (col + 1) > maxValue) {
					break;
				}
				Register register = rTableModel.getVisibleRegister(col, row);

				try {
					if (DataHelper.toLong(DataHelper
							.getAddress(register)) == target) {
						found = true;
						if (row % 2 == 0) {
							table.setSelection(col, row, false);
						} else {
							table.setSelection(col, row + 1, false);
						}
						table.scroll(col, (row - 1 >= 0) ? row : row + 1);
						// The labelled break leaves both loops at the first match.
						break rowLoop;
					}
				} catch (InvalidHexStringException e) {

					e.printStackTrace();
				}
			}
		}
		if (!found) {
			MessageDialog.openWarning(
					Display.getDefault().getActiveShell(), Messages.Warning, NLS
							.bind(
									Messages.RegisterEditorView2_Cannot_Find_Address,
									address));
		}

	}

	/**
	 * Gives one "name@address" entry for each visible register, in the visible list's order, using
	 * the group definition's name for a grouped register; an address that does not parse yields
	 * the bare name.
	 */
	public String[] getVisibleRegisterNames() {
		String[] registerNames = new String[rTableModel.getVisibleRegisters()
				.size()];
		List<Register> visualRegisters = rTableModel.getVisibleRegisters();
		for (int i = 0; i < visualRegisters.size(); i++) {
			RegisterGroup container = visualRegisters.get(i).getContainer();
			String tempname = null;
			if (container == null) {
				tempname = visualRegisters.get(i).getName();
			} else {
				tempname = container.getRegisterGroupDefine().getName();
			}
			try {
				registerNames[i] = tempname
						+ "@"
						+ DataHelper.getAddress(visualRegisters.get(i));
			} catch (InvalidHexStringException e) {
				e.printStackTrace();
				registerNames[i] = tempname;
			}
		}
		return registerNames;
	}

	@Override
	public void refreshForImport() {
		updateALLUI();
	}

	/**
	 * Maps a list index to its grid cell with col = index % columns and row = (index / columns +
	 * 1) * 2; for example index 5 with 4 columns gives column 1, row 4.
	 */
	public void selectRegister(Register register) {
		int index = getRegisters().indexOf(register);
		int col = index % rTableDetails.getColumnCount();
		int row = (index / rTableDetails.getColumnCount() + 1) * 2;
		table.setSelection(col, row, true);
	}
}
