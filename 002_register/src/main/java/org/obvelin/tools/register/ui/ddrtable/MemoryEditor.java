/*
 * Builds an SWT memory viewer panel with a collapsible bits editor on top, a row of input controls
 * (hex start address, length, column count, data size, format) and a KTable of memory cells. Each
 * control writes its value into the DDRViewerDefine held by the MemoryTableModel, then either
 * redraws the table or asks RegisterReadWriteHandler to read memory again for the owning
 * MemoryView. Selecting a cell passes its CellData to the bits editor. Copy, paste and clear act
 * on the first selected cell, reached through a popup menu or keys, and copy and paste share one
 * Clipboard. createItemDatas slices the model's raw bytes into cells and then into rows for
 * display.
 */
package org.obvelin.tools.register.ui.ddrtable;

import de.kupzog.ktable.KTableCellSelectionListener;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.Channels;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.ddr.CellData;
import org.obvelin.tools.register.model.ddr.DDRViewerDefine;
import org.obvelin.tools.register.model.ddr.Format;
import org.obvelin.tools.register.model.ddr.ItemData;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.ddrtable.bitscontrol.BitsEditorControl;
import org.obvelin.tools.register.ui.himc.HimcDialog;
import org.obvelin.tools.register.ui.views.CopyPasteKeyAdapter;
import org.obvelin.tools.register.ui.views.KTableMouseAdapter;
import org.obvelin.tools.register.ui.views.MemoryView;

public class MemoryEditor extends Composite {
	/**
	 * Upper bound for the length box: 0x1000 << 4 is 65536.
	 */
	private static int MAX_LENGTH = 0x1000 << 4;
	/**
	 * Empty, so the address combo starts with no history and the guarded setText in createContents
	 * is skipped.
	 */
	private static String[] START_ADDRESSES = new String[0];
	/**
	 * The size is read back by splitting each label on a space and parsing the first token, so
	 * every label must begin with a number followed by a space.
	 */
	private static String[] DATA_SIZES = new String[] { 1 + " bytes", 2 + " bytes", 4 + " bytes" };
	/**
	 * Each entry is parsed with Integer.parseInt when picked, so entries must be plain integers.
	 */
	private static String[] COLUMN_SIZES = new String[] { 1 + "", 2 + "", 4 + "", 8 + "", 16 + "" };
	private static String[] TYPES = Format.getItems();

	private Combo startAddressCombo;

	private Combo columnSizeCombo;

	private Combo dataSizeCombo;

	private Combo formatCombo;

	private Text lengthText;

	private MemoryTable memoryTable;

	private MemoryTableModel memoryTableModel;

	private MemoryTableDetails memoryTableDetails;

	private Composite control;

	private BitsEditorControl bitsEditor;

	private GridData layoutData;

	/**
	 * Accepts zero to eight hex digits with no prefix; the "0x" is a separate label beside the
	 * combo. Eight digits always fit in a long.
	 */
	final static Pattern pattern = Pattern.compile("[0-9a-fA-F]{0,8}");

	/**
	 * Handed to every executeReadDDR call so the read results reach this view.
	 */
	MemoryView memoryView;

	private Menu menu;

	private MenuItem clearItem;

	private MenuItem copyItem;

	private MenuItem pasteItem;
	/**
	 * The listener instances are kept in fields so uninstallListeners can remove exactly the
	 * objects that were added.
	 */
	KTableCellSelectionListener cellSelectionListener;

	KTableMouseAdapter mouseAdapter;

	CopyPasteKeyAdapter copyPasteKeyAdapter;

	/**
	 * Create the composite.
	 */
	public MemoryEditor(MemoryView memoryView, Composite parent, int style) {
		super(parent, SWT.NONE);
		this.memoryView = memoryView;
		// The model must exist before createContents runs, because that method gives it the bits
		// table and reads its viewer define.
		memoryTableModel = new MemoryTableModel();
		createContents(this);
		setLayout(new GridLayout());
		super.setLayout(new GridLayout());
	}

	/**
	 * Order matters here. The bits editor is built first so its table can go to the model, and the
	 * define part is built before the table. Items and texts are set only after both exist,
	 * because they refer to combos built in createDefinePart and to memoryTable. Calling setText
	 * on the combos does not run their Selection listeners, so these lines only set what the
	 * controls show.
	 */
	protected void createContents(Composite parent) {
		control = new Composite(parent, SWT.BORDER);
		control.setLayout(new GridLayout(1, false));
		control.setLayoutData(new GridData(GridData.FILL_BOTH));

		Section bitssection = new Section(control, Section.NO_TITLE | Section.TWISTIE);

		bitsEditor = new BitsEditorControl(bitssection, SWT.BORDER);
		layoutData = new GridData();
		// The width hint follows the editor's own total width. The same GridData object is kept in
		// a field so setItemToBitsEditor can change it later.
		layoutData.widthHint = bitsEditor.getTotalWidth() - 5;
		layoutData.horizontalAlignment = GridData.CENTER;
		bitsEditor.setLayoutData(layoutData);
		bitssection.setClient(bitsEditor);
		bitssection.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		bitssection.setExpanded(true);
		// The model and the bits editor share this bits table.
		memoryTableModel.setBitsTable(bitsEditor.getBitsTable());

		Composite definePart = createDefinePart(control);
		definePart.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		memoryTable = createTable(control);
		bitsEditor.setMemoryTable(memoryTable);
		this.startAddressCombo.setItems(START_ADDRESSES);
		// The ModifyListener on lengthText also runs for this setText and stores the rounded
		// length back into the define.
		lengthText.setText(memoryTableModel.getViewerDefine().getLength() + "");
		this.columnSizeCombo.setItems(COLUMN_SIZES);
		this.dataSizeCombo.setItems(DATA_SIZES);
		this.formatCombo.setItems(TYPES);
		if (START_ADDRESSES.length > 0)
			startAddressCombo.setText(START_ADDRESSES[0]);

		int columSize = memoryTableModel.getViewerDefine().getColumSize();
		columnSizeCombo.setText(columSize + "");
		dataSizeCombo.setText(DATA_SIZES[2]);

		formatCombo.setText(TYPES[0]);

	}

	/**
	 * Loads the cell into the bits editor, then recomputes the width hint on the shared GridData,
	 * since the new model can change the editor's width. Calling control.layout() applies the new
	 * hint.
	 */
	protected void setItemToBitsEditor(CellData cellData) {
		bitsEditor.setModel(cellData, memoryTableModel);
		layoutData.widthHint = bitsEditor.getTotalWidth() - 5;
		control.layout();
	}

	/**
	 * Assigns the memoryTable field before installListeners and createContextMenu run, because
	 * both read that field. MemoryTableDetails is the KTable model, so getModel() in the copy and
	 * paste paths returns it, while cell lookups go to memoryTableModel.
	 */
	private MemoryTable createTable(Composite parent) {
		memoryTable = new MemoryTable(parent, 1073742647);
		memoryTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		memoryTableDetails = new MemoryTableDetails(getMemoryTableModel(), memoryTable);
		memoryTable.setModel(memoryTableDetails);
		installListeners();
		createContextMenu(memoryTable);
		return memoryTable;
	}

	/**
	 * Removes the listeners before the widgets are disposed and releases the clipboard.
	 * uninstallListeners skips the listeners if the table is already gone.
	 */
	public void dispose() {
		uninstallListeners();
		cb.dispose();
		super.dispose();
	}

	/**
	 * Returns early when the table was never built or is already disposed, so dispose does not
	 * touch a dead widget.
	 */
	private void uninstallListeners() {
		if (null == memoryTable || memoryTable.isDisposed())
			return;
		memoryTable.removeControlListener(getMemoryTableModel());
		memoryTable.removeCellSelectionListener(cellSelectionListener);
		memoryTable.removeKeyListener(copyPasteKeyAdapter);
		memoryTable.removeMouseListener(mouseAdapter);
	}

	private void installListeners() {

		// The model itself is registered as the table's ControlListener.
		memoryTable.addControlListener(getMemoryTableModel());

		cellSelectionListener = new KTableCellSelectionListener() {
			public void fixedCellSelected(int col, int row, int statemask) {
			}

			public void cellSelected(int col, int row, int statemask) {
				// Table coordinates are shifted by one on each axis before the model lookup, and
				// rows come first. For example, column 3, row 2 in the table becomes
				// getCellData(1, 2). Every getCellData call in this file uses the same shift.
				CellData cellData = memoryTableModel.getCellData(row - 1, col - 1);
				setItemToBitsEditor(cellData);
			}

		};
		memoryTable.addCellSelectionListener(cellSelectionListener);

		mouseAdapter = new KTableMouseAdapter(memoryTable);
		memoryTable.addMouseListener(mouseAdapter);

		copyPasteKeyAdapter = new CopyPasteKeyAdapter() {
			@Override
			public void copyKeyPressed() {
				// Runs the same null and empty checks as handleCopy before delegating, so a copy
				// key with no selection does nothing.
				Point[] cellSelection = memoryTable.getCellSelection();
				if (cellSelection.length == 0)
					return;
				Point point = memoryTable.getCellSelection()[0];
				Object contentAt = memoryTable.getModel().getContentAt(point.x, point.y);
				if (null == contentAt)
					return;

				String textData = (String) contentAt;

				if (textData.length() < 0)
					return;
				handleCopy();

			}

			@Override
			public void pasteKeyPressed() {
				Point[] cellSelection = memoryTable.getCellSelection();
				if (cellSelection.length == 0)
					return;
				Point point = memoryTable.getCellSelection()[0];

				TextTransfer transfer = TextTransfer.getInstance();
				// Does nothing unless the clipboard holds text, a cell lies under the selection,
				// and the text converts under the current format and data size. The conversion
				// result is discarded; any Throwable just cancels the paste.
				String data = (String) cb.getContents(transfer);

				if (null == data)
					return;
				CellData cellData = memoryTableModel.getCellData(point.y - 1, point.x - 1);
				if (null == cellData)
					return;
				try {
					DDRViewerDefine viewerDefine = memoryTableModel.getViewerDefine();
					viewerDefine.getFormat().convert(data, viewerDefine.getDataSize());
				} catch (Throwable e) {
					return;
				}
				handlePaste();
			}

		};

		memoryTable.addKeyListener(copyPasteKeyAdapter);

	}

	/**
	 * Runs each time the popup menu is shown. With no selection all three items are disabled;
	 * otherwise each item checks the first selected cell.
	 */
	private void updateItemEnables() {
		Point[] cellSelection = memoryTable.getCellSelection();
		if (cellSelection.length == 0) {
			this.copyItem.setEnabled(false);
			this.pasteItem.setEnabled(false);
			this.clearItem.setEnabled(false);
			return;
		}
		Point point = memoryTable.getCellSelection()[0];

		updateClearState(point);
		updateCopyState(point);
		updatePasteState(point);
	}

	/**
	 * Clear is enabled only when the cell shows non-empty text.
	 */
	private void updateClearState(Point point) {
		Object contentAt = memoryTable.getModel().getContentAt(point.x, point.y);
		if (null == contentAt) {
			this.clearItem.setEnabled(false);
			return;
		}

		String textData = (String) contentAt;
		if (textData.length() > 0) {
			this.clearItem.setEnabled(true);
		} else
			this.clearItem.setEnabled(false);
	}

	/**
	 * Follows the same rule as the paste key: the clipboard must hold text, a cell must exist, and
	 * the text must convert under the current format and data size.
	 */
	private void updatePasteState(Point point) {
		TextTransfer transfer = TextTransfer.getInstance();
		String data = (String) cb.getContents(transfer);

		if (null == data) {
			this.pasteItem.setEnabled(false);
			return;
		}
		CellData cellData = memoryTableModel.getCellData(point.y - 1, point.x - 1);
		if (null == cellData) {
			this.pasteItem.setEnabled(false);
			return;
		}

		try {
			DDRViewerDefine viewerDefine = memoryTableModel.getViewerDefine();
			viewerDefine.getFormat().convert(data, viewerDefine.getDataSize());
			this.pasteItem.setEnabled(true);
		} catch (Throwable e) {
			this.pasteItem.setEnabled(false);
		}
	}

	/**
	 * Copy is enabled under the same rule as Clear, which is non-empty displayed text.
	 */
	private void updateCopyState(Point point) {
		Object contentAt = memoryTable.getModel().getContentAt(point.x, point.y);

		if (null == contentAt) {
			this.copyItem.setEnabled(false);
			return;
		}
		String textData = (String) contentAt;
		if (textData.length() > 0) {
			this.copyItem.setEnabled(true);
		} else
			this.copyItem.setEnabled(false);
	}

	/**
	 * Builds the popup with Copy, Paste, a separator and Clear. Item states are refreshed on
	 * SWT.Show rather than on selection changes.
	 */
	private void createContextMenu(MemoryTable memory) {

		menu = new Menu(memory.getShell(), SWT.POP_UP);
		menu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				updateItemEnables();
			}
		});

		copyItem = new MenuItem(menu, SWT.POP_UP);
		copyItem.setText(Messages.COPY);
		copyItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleCopy();
			}
		});

		pasteItem = new MenuItem(menu, SWT.POP_UP);
		pasteItem.setText(Messages.PASTE);
		pasteItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handlePaste();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		clearItem = new MenuItem(menu, SWT.POP_UP);
		clearItem.setText(Messages.CLEAR);
		clearItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleClear();
			}
		});

		memory.setMenu(menu);

	}

	/**
	 * Opens HimcDialog with the lowercase hex address of the selected cell; the dialog handles
	 * everything after that.
	 */
	protected void handleClear() {

		HimcDialog dialog = new HimcDialog(Display.getDefault().getActiveShell(), Messages.MemoryClear,
				getStartAddressForCell());
		dialog.open();
	}

	/**
	 * Assumes a selection and a cell exist. This method is reached only through Clear, which
	 * updateClearState enables only when the selected cell shows text. It adds the viewer start
	 * address to the value the cell reports.
	 */
	private String getStartAddressForCell() {
		Point point = memoryTable.getCellSelection()[0];
		CellData cellData = memoryTableModel.getCellData(point.y - 1, point.x - 1);
		long offset = cellData.getAddress();
		long start = getMemoryTableModel().getViewerDefine().getStartAddress();
		return DataHelper.toHexStringLowcase(start + offset);

	}

	/**
	 * Hands the raw clipboard string to the table model's setContentAt at the selected table
	 * position, then redraws the table.
	 */
	protected void handlePaste() {
		Point point = memoryTable.getCellSelection()[0];
		TextTransfer transfer = TextTransfer.getInstance();
		String data = (String) cb.getContents(transfer);

		if (null == data)
			return;
		memoryTable.getModel().setContentAt(point.x, point.y, data);
		refresh();
	}

	/**
	 * One clipboard per editor, created on the default display while the instance is built and
	 * disposed in dispose.
	 */
	final Clipboard cb = new Clipboard(Display.getDefault());

	/**
	 * Copies the first selected cell's displayed text as plain text. If the text is empty, the
	 * clipboard is left unchanged.
	 */
	protected void handleCopy() {
		Point point = memoryTable.getCellSelection()[0];
		Object contentAt = memoryTable.getModel().getContentAt(point.x, point.y);

		if (null == contentAt)
			return;
		String textData = (String) contentAt;
		if (textData.length() > 0) {
			TextTransfer textTransfer = TextTransfer.getInstance();
			cb.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
		}
	}

	/**
	 * refresh table
	 */
	public void refresh() {
		// Once the table is disposed, stops the shared ScheduleManager instead of drawing.
		if (memoryTable.isDisposed()) {
			ScheduleManager.INSTANCE.stop();
			return;
		}
		memoryTable.redraw();

	}

	/**
	 * Uses a five-column grid of equal widths filled row by row. The five labels form the first
	 * row and the five inputs the second, so the creation order pairs each label with its input.
	 */
	private Composite createDefinePart(Composite parent) {
		Composite actions = new Composite(parent, SWT.BORDER);
		actions.setLayout(new GridLayout(5, true));

		Label label = new Label(actions, SWT.CENTER);
		label.setText(Messages.Memory_Start_Address);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(actions, SWT.CENTER);
		label.setText(Messages.Memory_Length);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(actions, SWT.CENTER);
		label.setText(Messages.Memory_Columns);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(actions, SWT.CENTER);
		label.setText(Messages.Memory_DataBytes);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(actions, SWT.CENTER);
		label.setText(Messages.Memory_Format);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite c = new Composite(actions, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(c, SWT.CENTER);
		label.setText("0x");
		startAddressCombo = new Combo(c, SWT.NONE);
		startAddressCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		startAddressCombo.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event event) {
				// Backspace is let through unchecked because removing characters cannot break the
				// pattern.
				if (event.keyCode == SWT.BS)
					return;

				// Builds the text as it would look after the edit and tests that. For example,
				// "1f" with "g" typed at position 2 gives "1fg", which fails, so the keystroke is
				// rejected; a ninth digit is rejected the same way.
				StringBuilder sb = new StringBuilder(startAddressCombo.getText());
				String string = event.text;
				sb.delete(event.start, event.end);
				sb.insert(event.start, string);
				String value = sb.toString();
				if (value.length() == 0)
					return;
				event.doit = pattern.matcher(value).matches();
			}
		});

		startAddressCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// An empty box stores -1, which handleDefaultSelection reads as "no address".
				// Otherwise the text is parsed, aligned to four bytes and stored. A parse failure
				// stores -1 and clears the box.
				String text = startAddressCombo.getText();
				String startAddress = text.trim();

				if (startAddress.length() == 0) {
					getMemoryTableModel().getViewerDefine().setStartAddress(-1L);
					return;
				}

				try {
					long startAddressLong = DataHelper.toLong(startAddress);
					long alignAddress = DataHelper.alignedFourByte(startAddressLong);
					getMemoryTableModel().getViewerDefine().setStartAddress(alignAddress);
				} catch (InvalidHexStringException e1) {
					getMemoryTableModel().getViewerDefine().setStartAddress(-1L);
					startAddressCombo.setText("");

				}

			}
		});

		startAddressCombo.addListener(SWT.FocusOut, new Listener() {

			public void handleEvent(Event event) {
				// When focus leaves a non-empty box, the text is aligned and moved to the top of
				// the history. Any existing copy is removed first so each address appears once,
				// and items from index 10 on are dropped so at most ten remain.
				String text = startAddressCombo.getText();
				String startAddress = text.trim();
				if (startAddress.length() == 0)
					return;
				long startAddressLong = toLongFromHex(startAddress);
				long alignedAddressLong = DataHelper.alignedFourByte(startAddressLong);
				String alignAddressHex = DataHelper.toHexStringLowcase(alignedAddressLong);

				boolean contains = Arrays.asList(startAddressCombo.getItems()).contains(alignAddressHex);

				if (contains)
					startAddressCombo.remove(alignAddressHex);

				try {
					// Used only as a check; the parsed value is ignored and the address stored
					// below comes from toLongFromHex.
					DataHelper.toLong(alignAddressHex);
					startAddressCombo.add(alignAddressHex, 0);
					startAddressCombo.setText(alignAddressHex);
					startAddressCombo.remove(10, startAddressCombo.getItemCount() - 1);
					getMemoryTableModel().getViewerDefine().setStartAddress(toLongFromHex(alignAddressHex));
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning,
							Messages.ReadWriteHandler_InvalidHexString_Exception_Occurs + e.getMessage());
				}
			}

		});

		startAddressCombo.addListener(SWT.Selection, new Listener() {

			// Picking a history entry stores its address, redraws the table and starts a DDR read
			// right away.
			public void handleEvent(Event event) {
				String text = startAddressCombo.getText();
				getMemoryTableModel().getViewerDefine().setStartAddress(toLongFromHex(text));
				memoryTable.redraw();
				RegisterReadWriteHandler.INSTANCE.executeReadDDR(memoryView, false, Channels.INSTANCE.isuBoot());

			}

		});

		startAddressCombo.addListener(SWT.DefaultSelection, new Listener() {

			public void handleEvent(Event event) {
				handleDefaultSelection();
			}

		});

		lengthText = new Text(actions, SWT.BORDER);
		lengthText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Accepts an edit only if the resulting text parses as an int. For example, "12a" or a
		// value beyond the int range is rejected. An empty result is allowed, and the modify
		// listener turns it into length 0.
		lengthText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				if (e.keyCode == SWT.BS)
					return;
				StringBuilder sb = new StringBuilder(lengthText.getText());
				sb.delete(e.start, e.end);
				sb.insert(e.start, e.text);
				if (sb.length() == 0)
					return;
				try {
					Integer.parseInt(sb.toString());
				} catch (NumberFormatException e1) {
					e.doit = false;
				}
			}
		});

		lengthText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// Any text that does not parse, such as an empty box, sets the length to 0.
				try {
					int parseInt = Integer.parseInt(lengthText.getText().trim());
					// Rounds the length up to a multiple of 4: 5 becomes 8, 8 stays 8. The length
					// is capped at MAX_LENGTH first, so the rounding cannot overflow.
					parseInt = ((Math.min(parseInt, MAX_LENGTH) + 3) >> 2) << 2;

					if (parseInt > MAX_LENGTH)
						parseInt = MAX_LENGTH;
					getMemoryTableModel().getViewerDefine().setLength(parseInt);
				} catch (NumberFormatException e) {
					getMemoryTableModel().getViewerDefine().setLength(0);
				}
			}

		});

		lengthText.addListener(SWT.DefaultSelection,

		new Listener() {

			// Pressing Enter writes the stored, capped and rounded length back into the box
			// (typing 5 shows 8), then reads memory with it.
			public void handleEvent(Event event) {
				lengthText.setText(getMemoryTableModel().getViewerDefine().getLength() + "");
				RegisterReadWriteHandler.INSTANCE.executeReadDDR(memoryView, false, Channels.INSTANCE.isuBoot());
			}

		});

		columnSizeCombo = new Combo(actions, SWT.READ_ONLY);
		columnSizeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		columnSizeCombo.addListener(SWT.Selection, new Listener() {
			// After changing the column count, the selected table position may point at a
			// different cell, so the bits editor is reloaded from the current selection.
			public void handleEvent(Event event) {
				String text = columnSizeCombo.getText();
				getMemoryTableModel().getViewerDefine().setColumSize(Integer.parseInt(text));
				memoryTable.redraw();
				updateBitsControl();
			}
		});

		dataSizeCombo = new Combo(actions, SWT.READ_ONLY);
		dataSizeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dataSizeCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String text = dataSizeCombo.getText();
				// A label such as "2 bytes" splits into "2" and "bytes"; the first token gives the
				// size.
				String[] split = text.split(" ");
				getMemoryTableModel().getViewerDefine().setDataSize(Integer.parseInt(split[0]));
				memoryTable.redraw();
				updateBitsControl();
			}
		});

		formatCombo = new Combo(actions, SWT.READ_ONLY);
		formatCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		formatCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String text = formatCombo.getText();
				// Maps the chosen label back to a Format, the reverse of Format.getItems used to
				// fill the combo.
				getMemoryTableModel().getViewerDefine().setFormat(Format.find(text));
				memoryTable.redraw();
			}
		});

		return actions;
	}

	/**
	 * Handles Enter in the address combo. It warns when the box is empty or the stored address is
	 * -1. Otherwise it shows the stored aligned address in lowercase hex, moves it to the front of
	 * a history capped at ten entries, and reads memory.
	 */
	public void handleDefaultSelection() {
		String text = startAddressCombo.getText();
		String startAddress = text.trim();
		long startAddressLong = getMemoryTableModel().getViewerDefine().getStartAddress();

		if (startAddress.length() == 0 || startAddressLong == -1) {
			MessageDialog.openWarning(this.getShell(), Messages.Warning,
					Messages.MemoryEditor_Please_Input_StartAddress_Or_Select_An_Address);
			return;
		}

		String alignAddressHex = DataHelper.toHexStringLowcase(startAddressLong);
		boolean contains = Arrays.asList(startAddressCombo.getItems()).contains(alignAddressHex);

		if (contains)
			startAddressCombo.remove(alignAddressHex);
		startAddressCombo.add(alignAddressHex, 0);
		startAddressCombo.setText(alignAddressHex);
		startAddressCombo.remove(10, startAddressCombo.getItemCount() - 1);
		RegisterReadWriteHandler.INSTANCE.executeReadDDR(memoryView, false, Channels.INSTANCE.isuBoot());
	}

	/**
	 * Does nothing when there is no selection or no cell under it.
	 */
	protected void updateBitsControl() {
		Point[] cellSelection = memoryTable.getCellSelection();
		if (cellSelection.length == 0)
			return;
		CellData cellData = memoryTableModel.getCellData(cellSelection[0].y - 1, cellSelection[0].x - 1);
		if (cellData != null)
			setItemToBitsEditor(cellData);
	}

	/**
	 * Splits the raw bytes into cells of dataSize bytes, each addressed at startAddress plus its
	 * byte offset. The count is rounded up: 8 bytes at size 4 give cells of 4 and 4 bytes. A
	 * shorter remainder goes into the final cell: 10 bytes at size 4 give 4, 4 and 2.
	 */
	private CellData[] createCellDatas(byte[] data, int dataSize, long startAddress) {
		// Empty data gives zero cells. dataSize must be above zero, or this division throws.
		int count = (data.length + dataSize - 1) / dataSize;
		CellData[] cellDatas = new CellData[count];
		int index = 0, len = 0;
		byte[] bytes = null;
		for (int i = 0; i < count; i++) {
			len = data.length - index;
			if (len > dataSize)
				len = dataSize;
			bytes = new byte[len];
			System.arraycopy(data, index, bytes, 0, bytes.length);
			cellDatas[i] = new CellData(startAddress + index, bytes);
			index += bytes.length;
		}
		return cellDatas;
	}

	/**
	 * Groups the cells into rows of columSize cells each. The count is rounded up, so a last row
	 * may be shorter: with 3 cells and 2 columns there are two rows, the second with one cell.
	 */
	public ItemData[] createItemDatas() {
		DDRViewerDefine define = getMemoryTableModel().getViewerDefine();
		CellData[] cellDatas = createCellDatas(getMemoryTableModel().getData(), define.getDataSize(), define.getStartAddress());

		// The same ceiling division as for cells: no cells give no rows, and getColumSize must be
		// above zero.
		int count = (cellDatas.length + define.getColumSize() - 1) / define.getColumSize();
		ItemData[] items = new ItemData[count];
		int index = 0, len = 0;
		CellData[] cell = null;
		int columSize = define.getColumSize();
		for (int i = 0; i < count; i++) {
			len = cellDatas.length - index;
			if (len > columSize)
				len = define.getColumSize();
			cell = new CellData[len];
			System.arraycopy(cellDatas, index, cell, 0, cell.length);
			items[i] = new ItemData(cell);
			index += len;
		}

		return items;

	}

	/**
	 * Parses everything after the first 'x' or 'X'. If there is no such character, indexOf is -1
	 * and the whole string is parsed. For example, "0x1F" gives 31 and "ff" gives 255; an empty
	 * string gives 0, and non-hex text throws NumberFormatException.
	 */
	long toLongFromHex(String hex) {
		if (hex.length() == 0)
			return 0;
		int indexOf = hex.indexOf("x");
		if (indexOf == -1) {
			indexOf = hex.indexOf("X");
		}
		return Long.parseLong(hex.substring(indexOf + 1), 16);
	}

	public MemoryTableModel getMemoryTableModel() {
		return memoryTableModel;
	}

	/**
	 * Pushes the define back into the controls. Long.toHexString gives lowercase digits with no
	 * prefix, matching the "0x" label. The ModifyListener on lengthText runs again and stores the
	 * rounded length.
	 */
	public void updateUIDefination() {
		lengthText.setText(memoryTableModel.getViewerDefine().getLength() + "");
		String startAddressStr = Long.toHexString(memoryTableModel.getViewerDefine().getStartAddress());
		startAddressCombo.setText(startAddressStr);
	}
}
