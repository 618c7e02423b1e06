/*
 * Builds an Eclipse view for reading and writing device registers over I2C: a row of hex input
 * fields on top, a collapsible bit editor, and a register table with a context menu and toolbar
 * actions. Pressing Enter in an input field validates every field and asks
 * RegisterReadWriteHandler for a list of registers, which updateModel merges into the shared
 * I2CTableModel, skipping duplicates by a port+device+address key. The new rows can then be loaded
 * by a background job. Menu items and toolbar actions read, write, remove, copy and paste one or
 * all registers, and each I/O path first stops with a warning when Channels.INSTANCE.isuBoot() is
 * true.
 */
package org.obvelin.tools.register.ui.views;

import de.kupzog.ktable.KTableCellSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.Channels;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.actions.ExportDataAction;
import org.obvelin.tools.register.ui.actions.ImportDataAction;
import org.obvelin.tools.register.ui.actions.ReadAction;
import org.obvelin.tools.register.ui.actions.RemoveAllAction;
import org.obvelin.tools.register.ui.actions.WriteAction;
import org.obvelin.tools.register.ui.table.i2c.I2CPattern;
import org.obvelin.tools.register.ui.table.i2c.I2CTable;
import org.obvelin.tools.register.ui.table.i2c.I2CTableDetails;
import org.obvelin.tools.register.ui.table.i2c.I2CTableModel;
import org.obvelin.tools.register.ui.table.i2c.bits.I2CRBitsEditorControl;

@SuppressWarnings("restriction")
public class I2CView extends ViewPart {
	/**
	 * The view id is the fully qualified class name.
	 */
	public static final String ID = I2CView.class.getName();


    // =========start memory field define for I2CTable =========
    I2CTableDetails tableDetails;
    /**
     * Holds the register list that every menu action, updateModel and clearModel read and change.
     */
    private I2CTableModel 	tableModel = new I2CTableModel();
	private I2CTable 		table ;
	private Text 			i2cPortText;
	private Text 			deviceIDText;
	private Text 			registerAddressText;
	private Text 			lengthText;
	private Menu 			menu;
	private MenuItem 		writeItem;
	private MenuItem 		writeAllItem;
	private WriteAction writeAllAction;
	private MenuItem 		readItem;
	private MenuItem 		readAllItem;
	private ReadAction readAllAction;
	private MenuItem 		removeItem;
	private MenuItem 		removeAllItem;
    private I2CRBitsEditorControl bitsEditor;
	private MenuItem copyItem;
	private MenuItem pasteItem;
	/**
	 * Suffix for every input label, so users type bare hex digits after a visible "0x".
	 */
	String HEX = ":  0x";
	/**
	 * Matches exactly one digit from 1 to 4. It guards typing in the register-bytes field and both
	 * byte-count checks in handleRead.
	 */
	Pattern HEX_PATTERN_DEC_1_to_4 = Pattern.compile("[1-4]{1}");
	Pattern HEX_PATTERN_DEC_1_to_2 = Pattern.compile("[1-2]{1}");
	/**
	 * The EDITING patterns accept partial input while typing: 0..2, 0..4 or 0..8 hex digits. They
	 * have no "x", so a typed field can never hold a 0x prefix.
	 */
	Pattern HEX_PATTERN_EDITING_1 = Pattern.compile("[0-9a-fA-F]{0,2}");
	/**
	 * The final-value patterns accept 1..2, 1..4 or 1..8 hex digits, with an optional 0x prefix.
	 * Example: "0x1F" and "1F" both match HEX_PATTERN_1, but "123" does not.
	 */
	Pattern HEX_PATTERN_1 = Pattern.compile("0x[0-9a-fA-F]{1,2}|[0-9a-fA-F]{1,2}");
	Pattern HEX_PATTERN_EDITING_2 = Pattern.compile("[0-9a-fA-F]{0,4}");
	Pattern HEX_PATTERN_2 = Pattern.compile("0x[0-9a-fA-F]{1,4}|[0-9a-fA-F]{1,4}");
	Pattern HEX_PATTERN_EDITING_4 = Pattern.compile("[0-9a-fA-F]{0,8}");
	Pattern HEX_PATTERN_4 = Pattern.compile("0x[0-9a-fA-F]{1,8}|[0-9a-fA-F]{1,8}");
	private Text addressBytesText;
	private Text registerBytesText;
    // =========end memory field define =========

	
	@Override
	public void createPartControl(Composite parent) {
		// The outer single-column grid stacks three parts top to bottom: the input row, the bits
		// section and the table.
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		control.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH));

		createOther(control);
		
		// TWISTIE makes the bit editor collapsible, and EXPANDED makes it start open.
		Section bitssection = new Section(control, Section.NO_TITLE | Section.TWISTIE | Section.EXPANDED);
		bitsEditor = new I2CRBitsEditorControl(bitssection, SWT.BORDER);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.widthHint = bitsEditor.getTotalWidth()-5;
		layoutData.horizontalAlignment = GridData.CENTER;
		bitsEditor.setLayoutData(layoutData);
		bitssection.setClient(bitsEditor);
		bitssection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false ,false));
		
        // The table must exist before tableDetails, because the adapter is built from the table
        // and the bit editor's bits table.
        table = new I2CTable(control, 1073742647);
        
        // Extends KTableModel
        tableDetails = new I2CTableDetails(tableModel, table, bitsEditor.getBitsTable());
        
        // The bit editor is handed the same adapter the table uses, so both work on one model.
        table.setModel(tableDetails);
        bitsEditor.setI2CrTableDetails(tableDetails);
        
        GridData layoutData2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
        table.setLayoutData(layoutData2);
        
        // install register-editing, register-reading, register-writing and register-removing listener
        installListeners();
  
        // Create local menu
        createContextMenu(table);
	}
	
    /**
     * install register-editing, register-reading, register-writing and register-removing listener
     */
    private void installListeners() {
        // Listeners are installed only after tableDetails exists, since tableDetails itself is
        // registered as the control listener.
        table.addControlListener(tableDetails);
        table.addCellSelectionListener(cellSelectionListener = new KTableCellSelectionListener() {
        	// Fixed (header) cells only update the description view. They do not load the bit
        	// editor.
        	public void fixedCellSelected(int col, int row, int statemask) {
        	Register register = tableDetails.getRegister(col, row);
        		IDEHelper.updateDescptionView(register);
        	}

        	// A normal cell updates the description view and loads that register into the bit
        	// editor. Either may receive null when the cell maps to no register.
        	public void cellSelected(int col, int row, int statemask) {
        		Register register = tableDetails.getRegister(col,row);
            IDEHelper.updateDescptionView(register);
        	    bitsEditor.setData(register, table);
        	}
        });
        
        // Keyboard copy/paste runs the same checks as the menu enablement before delegating. This
        // matters because handleCopy and handlePaste index the selection without checking it
        // first.
        table.addKeyListener(copyPasteKeyAdapter=new CopyPasteKeyAdapter(){
			@Override
			public void copyKeyPressed() {
				Point[] cellSelection = table.getCellSelection();
		        // With nothing selected, getCellSelection()[0] would throw, so the handler returns
		        // early.
		        if (cellSelection.length ==0) return;
				Point point = table.getCellSelection()[0];
				Object contentAt = table.getModel().getContentAt(point.x, point.y);
	            if (contentAt ==null){
					return ;  
				}
				String textData = (String)contentAt;
	            if ( textData.length()<0 ) {
					return ;  
				}
	            I2CView.this.handleCopy();
			}

			@Override
			public void pasteKeyPressed() {
				Point[] cellSelection = table.getCellSelection();
		        if (cellSelection.length ==0) return;
				Point point = table.getCellSelection()[0];
				TextTransfer transfer = TextTransfer.getInstance();
				String data = (String) cb.getContents(transfer);
	            if (data ==null){
					return ;  
				}
	            Register register = tableModel.getRegister(point.x, point.y);
	            if (register == null) {
	            	return;
	            }
				// Pasting is allowed only when the clipboard text fits the pattern I2CPattern
				// gives for this register's byte count.
				Pattern pattern = I2CPattern.getPattern(register.getRegisterBytes());
				if (!pattern.matcher(data).matches()){
					return;
				}
				I2CView.this.handlePaste();
			}});
        
        table.addMouseListener(mouseAdapter=new KTableMouseAdapter(table));
    }

    /** Register editing listener */
    KTableCellSelectionListener cellSelectionListener ;
    
    /** Copy / paste key listener */
    CopyPasteKeyAdapter copyPasteKeyAdapter;
    
    /** Mouse listener of the table */
    KTableMouseAdapter mouseAdapter;
    
    /**
     * dispose I2CTable and uninstall all register editing listeners 
     */
    @Override
    public void dispose() {
    	// Listeners are removed before the clipboard is disposed. The clipboard is owned by this
    	// view, so it must be released here.
    	uninstallListeners();
    	cb.dispose();
    	super.dispose();
    }
    
    /**
     * uninstall all register editing listeners
     */
    private void uninstallListeners() {
    	// Removal is skipped when the table was never created or is already disposed, because
    	// calling it on a disposed widget would fail.
    	if (table ==  null || table.isDisposed()) return;
    	table.removeControlListener(tableDetails );
    	table.removeCellSelectionListener(cellSelectionListener );
    	table.removeKeyListener(copyPasteKeyAdapter);
    	table.removeMouseListener(mouseAdapter);
	}

	/**
     * Create Local menu for table 
     * @param table
     */
    private void createContextMenu(final I2CTable table) {
    	// The popup menu is attached to the table's shell and assigned to the table at the end, so
    	// it appears on right-click inside the table.
    	menu = new Menu(table.getShell(), SWT.POP_UP);
        // Enablement is recomputed every time the menu opens, so each item reflects the current
        // selection, the clipboard and the scheduler state.
        menu.addListener(SWT.Show, new Listener() {
            public void handleEvent(Event event) {
            	updateItemEnables();
            }
        });
        
        readItem = new MenuItem(menu, SWT.PUSH);
        readItem.setText(Messages.Read);
        
        readItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleReadItem();
            }
        });
        
        readAllItem = new MenuItem(menu, SWT.PUSH);
        readAllItem.setText(Messages.Read_All);
        
        readAllItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleReadItems();
            }
        });
        new MenuItem(menu, SWT.SEPARATOR);
        
        writeItem = new MenuItem(menu, SWT.PUSH);
        writeItem.setText(Messages.Write);
        
        writeItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleWriteItem();
            }
        });
        
        writeAllItem = new MenuItem(menu, SWT.PUSH);
        writeAllItem.setText(Messages.Write_All);
        
        writeAllItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleWriteItems();
            }
        });
        
        new MenuItem(menu, SWT.SEPARATOR);
        
        removeItem = new MenuItem(menu, SWT.PUSH);
        removeItem.setText(Messages.Remove);
        
        removeItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleRemoveItem();
            }
        });
        
        removeAllItem = new MenuItem(menu, SWT.PUSH);
        removeAllItem.setText(Messages.Remove_All);
        
        removeAllItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleRemoveAllItem();
            }
        });
        new MenuItem(menu, SWT.SEPARATOR);
        copyItem = new MenuItem(menu, SWT.PUSH);
        copyItem.setText(Messages.COPY);
        
        copyItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handleCopy();
            }
        });
        pasteItem = new MenuItem(menu, SWT.PUSH);
        pasteItem.setText(Messages.PASTE);
        
        pasteItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	handlePaste();
            }
        });
        table.setMenu(menu);

	}
    /**
     * Created with the view instance and released in dispose. Copy, paste and paste-enablement all
     * read this clipboard.
     */
    final Clipboard cb = new Clipboard(Display.getDefault());
	/**
	 * Writes the clipboard text straight into the selected cell through the table model. The text
	 * has already been validated by the key handler or by updatePasteState, and this method
	 * assumes at least one cell is selected.
	 */
	protected void handlePaste() {
        if (Channels.INSTANCE.isuBoot()){
			 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
			 return;
        }
        Point point = table.getCellSelection()[0];
		TextTransfer transfer = TextTransfer.getInstance();
		String data = (String) cb.getContents(transfer);
        if (data ==null){
			return ;  
		}
        table.getModel().setContentAt(point.x, point.y, data);
	}

	/**
	 * Copies only non-empty cell text. Null or "" leaves the clipboard unchanged.
	 */
	protected void handleCopy() {
		Point point = table.getCellSelection()[0];
		Object contentAt = table.getModel().getContentAt(point.x, point.y);
        if (contentAt ==null){
			return ;  
		}
		String textData = (String)contentAt;
        if ( textData.length()>0 ) {
        	TextTransfer textTransfer = TextTransfer.getInstance();
        	cb.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
        }
	}
	
	/**
	 * Enables Copy only when the cell holds a non-empty string.
	 */
	private void updateCopyState(Point point){
		Object contentAt = table.getModel().getContentAt(point.x, point.y);
        if (contentAt ==null){
        	copyItem.setEnabled(false);
			return ;  
		}
		String textData = (String)contentAt;
        if ( textData.length()>0 ) {
        	copyItem.setEnabled(true);
        } else{
        	copyItem.setEnabled(false);
        }
	}
	
	/**
	 * Enables Paste only when the clipboard has text, the cell maps to a register, and the text
	 * matches that register's byte-count pattern. Example: the text "1G" fails any hex pattern, so
	 * Paste stays disabled.
	 */
	private void updatePasteState(Point point) {
		TextTransfer transfer = TextTransfer.getInstance();
		String data = (String) cb.getContents(transfer);
        if (data ==null){
        	pasteItem.setEnabled(false);
			return ;  
		}
        Register register = tableModel.getRegister(point.x, point.y);
        if (register == null) {
        	pasteItem.setEnabled(false);
        	return;
        }
		Pattern pattern = I2CPattern.getPattern(register.getRegisterBytes());
		if (pattern.matcher(data).matches()){
			 pasteItem.setEnabled(true);
		} else {
			pasteItem.setEnabled(false);
		}
	}
    
	/** 
	 * updates the enabled state of the context menu items when the menu is shown
	 */
	protected void updateItemEnables() {
		List<Register> registers = tableModel.getRegisters();
        // With no registers, or while ScheduleManager is running, every item is disabled so the
        // menu cannot start I/O during a scheduled run.
        if (registers.isEmpty() || ScheduleManager.INSTANCE.isRunning()) {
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
        // The "All" items need only a non-empty list. The single-register items below also need a
        // selected register.
        writeAllItem.setEnabled(true);
        readAllItem.setEnabled(true);
        removeAllItem.setEnabled(true);
        
        Register register = getSelectionRegister();
        
        if (register ==null) {
        	readItem.setEnabled(false);
        	writeItem.setEnabled(false);
        	removeItem.setEnabled(false);
        	copyItem.setEnabled(false);
        	pasteItem.setEnabled(false);
        	return;
        }
        removeItem.setEnabled(true);
        // Write is offered only when the register has a value to send and is not read-only.
        writeItem.setEnabled( register.getValue() ==null ? false: !register.isReadOnly());
        readItem.setEnabled(true);
        Point point = table.getCellSelection()[0];
		updateCopyState(point);
		updatePasteState(point);
		
	}
	/**
	 * get current selected register
	 * @return the selected register, or null if nothing is selected
	 */
	private Register getSelectionRegister() {
        Point[] cellSelection = table.getCellSelection();
        if (cellSelection.length ==0) return null;
		Point point = cellSelection[0];
		return tableDetails.getRegister(point.x,point.y);
	}
	/** Read item listener */
	protected void handleReadItem() {
        if (Channels.INSTANCE.isuBoot()){
			 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
			 return;
        }
        Register register = getSelectionRegister();
        if (register ==null) {
            return;
        }
		String readValue = null;
		try {
			// On success the value is stored through setReadAdferWriteValue and the register's
			// state is cleared. A null result leaves the register untouched.
			readValue = RegisterReadWriteHandler.INSTANCE.readI2C(register);
			if (readValue !=null) {
				register.setReadAdferWriteValue(readValue);
			    register.clearState();
			}
		} catch (Throwable e) {
			// Any failure, including Errors, ends in a warning dialog. The finally block still
			// redraws the table and refreshes the bit editor after this return.
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning, Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
			return;
		}finally{
        	table.redraw();
        // refresh bitsEditor
			bitsEditor.refresh();
		}
	}

	protected void handleReadItems() {
        if (Channels.INSTANCE.isuBoot()){
			 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
			 return;
        }
        // readAllAction is created in fillToolBar. It is null only if the toolbar was never
        // filled.
        if (readAllAction !=null){
        	readAllAction.run();
        }
	}

	protected void handleWriteItem() {
        if (Channels.INSTANCE.isuBoot()){
			 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
			 return;
        }
        Register register = getSelectionRegister();
        if (register ==null) {
            return;
        }
        String readValue = null;
		try {
			String value = register.getValue();
			// A register without a value is skipped, although the finally block still redraws the
			// table.
			if (value ==null) return;
				// The write goes to the device address IDEHelper resolves for this register.
				String deviceId = IDEHelper.getDeviceAddress(register);
				RegisterReadWriteHandler.INSTANCE.writeI2C(register, deviceId);
			// With read-after-write enabled, the register's value is replaced by the value read
			// back, normalized by DataHelper.toRegularHexString. A null read-back only warns and
			// keeps the written value.
			if (Preferences.isReadAfterWrite()) {
				readValue = RegisterReadWriteHandler.INSTANCE.readI2C(register);
				if (readValue ==null) {
					MessageDialog.openWarning(getSite().getShell(), Messages.Warning, Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data);
				}else {
					register.setValue(DataHelper.toRegularHexString(readValue, 8, true));
				}
			}
			
			// State is cleared only when the write (and any read-back) did not throw.
			register.clearState();
		} catch (Throwable e) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning, Messages.ReadWriteHandler_Error_Occurs_While_Writting_Data);
			return;
        } finally {
        	table.redraw();
        }
	}
	protected void handleWriteItems() {
        if (Channels.INSTANCE.isuBoot()){
			 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
			 return;
        }
        if (writeAllAction !=null){
        	writeAllAction.run();
        }
	}
	protected void handleRemoveItem() {
    	// A null selection is handled inside removeRegister.
    	removeRegister(getSelectionRegister());
	}
	protected void handleRemoveAllItem() {
		clearModel();
	}
	
	/**
	 * clear all registers
	 */
	public void clearModel() {
		// Each register's value and state are reset before the list is cleared. Then the table,
		// the description view and the bit editor are all reset to empty.
		List<Register> registers = tableModel.getRegisters();
		for (Register r :registers) {
			r.setValue(null);
			r.clearState();
		}
		registers.clear();
		refresh();
		IDEHelper.updateDescptionView(null);
        bitsEditor.clear();
	}

	private void removeRegister(Register register) {
		if (register ==null) {
			return;
		}
		// Only the list is changed here. Unlike clearModel, the removed register keeps its value
		// and state.
		List<Register> registers = getRegisters();
		registers.remove(register);
		refresh();
		IDEHelper.updateDescptionView(null);
        bitsEditor.clear();
	}
	
	/**
	 * get all current registers
	 * @return List<Register>
	 */
	public List<Register> getRegisters() {
		return tableModel.getRegisters();
	}
	
	/**
	 * refresh the I2CTable
	 */
	public void refresh() {
		// A disposed table is forgotten by setting the field to null, so later refresh calls
		// return at the first check.
		if (table ==null) {
			return;
		}
		if (table.isDisposed()) {
			table = null;
			return;
		}else {
			table.redraw();
		}
	}
	/**
	 * Accepts an edit only if the text it would produce matches the editing pattern. Example: with
	 * HEX_PATTERN_EDITING_1 and text "1F", typing "A" at the end builds "1FA", which fails {0,2},
	 * so doit becomes false.
	 */
	static class HexVerifyListener implements VerifyListener{
		Pattern editingPattern;
		public HexVerifyListener(Pattern editingPattern)
		{
			this.editingPattern = editingPattern;
		}
		public void verifyText(VerifyEvent e) {
			// deleting content
			if (e.character == SWT.BS) return;
			Text t = (Text) e.widget;
			StringBuilder sb = new StringBuilder(t.getText());
			// The candidate is rebuilt the way the widget would apply the edit: the replaced range
			// is deleted and the new text inserted at its start. This lets pastes and selection
			// replacements be checked too.
			sb.delete(e.start, e.end);
			sb.insert(e.start, e.text);
			// An edit that empties the field is left as allowed.
			if (sb.length()>0) {
				e.doit = editingPattern.matcher(sb).matches();
			}
		}
	}

	private void createOther(Composite parent) {
		
		Composite control = new Composite(parent,SWT.NONE);
		// Six columns hold three label/field pairs per row, so the six inputs fill two rows.
		control.setLayout(new GridLayout(6, false));
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label i2cPortLabel = new Label(control, SWT.NONE);
		i2cPortLabel.setText(Messages.I2CView_I2CPort + HEX);
		
		i2cPortText = new Text(control, SWT.BORDER);
		i2cPortText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		i2cPortText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				// Enter in the port, device, address-bytes or register-bytes field passes true,
				// which replaces the table contents. Enter in the register-address or length field
				// passes false, which adds to the current rows.
				handleRead(true);
			}
		});
		
		i2cPortText.addVerifyListener(new HexVerifyListener(HEX_PATTERN_EDITING_1));
		Label deviceLabel = new Label(control, SWT.NONE);
		deviceLabel.setText(Messages.I2CView_Device_Id + HEX);
		
		deviceIDText = new Text(control, SWT.BORDER);
		deviceIDText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		deviceIDText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				handleRead(true);
			}
		});
		
		deviceIDText.addVerifyListener(new HexVerifyListener(HEX_PATTERN_EDITING_1));
		
		Label registerAddressLabel = new Label(control, SWT.NONE);
		registerAddressLabel.setText(Messages.I2CView_Register_Address + HEX);
		
		registerAddressText = new Text(control, SWT.BORDER);
		registerAddressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		registerAddressText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				handleRead(false);
			}
		});
		
		registerAddressText.addVerifyListener(new HexVerifyListener(HEX_PATTERN_EDITING_4));
		
		Label lengthLabel = new Label(control, SWT.NONE);
		lengthLabel.setText(Messages.I2CView_Length + HEX);
		
		lengthText = new Text(control, SWT.BORDER);
		lengthText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lengthText.setMessage(Messages.I2CView_Length);
		
		lengthText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				handleRead(false);
			}
		});
		// The default is set before the verify listener is attached, so it is not checked. It is
		// read as hex, so "40" means 64.
		lengthText.setText("40");
		lengthText.addVerifyListener(new HexVerifyListener(HEX_PATTERN_EDITING_2));
		
		Label addressBytesLabel = new Label(control, SWT.NONE);
		addressBytesLabel.setText(Messages.I2CView_AddressBytes + HEX);
		
		// A two-column sub-grid keeps this field and its "(1-2)" hint together in one cell of the
		// outer grid.
		Composite addressBytesCom = new Composite(control,SWT.NONE);
		addressBytesCom.setLayout(new GridLayout(2, false));
		addressBytesCom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addressBytesText = new Text(addressBytesCom, SWT.BORDER);
		addressBytesText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addressBytesText.setMessage("1-2");
		addressBytesText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				handleRead(true);
			}
		});
		addressBytesText.setText("1");
		addressBytesText.addVerifyListener(new HexVerifyListener(HEX_PATTERN_DEC_1_to_2));
		
		Label addressBytesPromtLabel = new Label(addressBytesCom, SWT.NONE);
		addressBytesPromtLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
		addressBytesPromtLabel.setText("(1-2)");
		
		Label registerBytesLabel = new Label(control, SWT.NONE);
		registerBytesLabel.setText(Messages.I2CView_RegisterBytes + HEX);
		
		registerBytesText = new Text(control, SWT.BORDER);
		registerBytesText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		registerBytesText.setMessage("1-4");
		registerBytesText.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				handleRead(true);
			}
		});
		registerBytesText.setText("1");
		registerBytesText.addVerifyListener(new HexVerifyListener(HEX_PATTERN_DEC_1_to_4));
	}
	/**
	 * Every field must pass its final pattern before anything is sent. The first failure shows a
	 * warning naming that field and stops.
	 */
	protected void handleRead(boolean whethereClear) {
        if (Channels.INSTANCE.isuBoot()){
			 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
			 return;
        }
		String i2cport = i2cPortText.getText();
		// HEX_PATTERN_4 (1..8 hex digits, optional 0x) checks the port, device id, register
		// address and length.
		if (!HEX_PATTERN_4.matcher(i2cport).matches()) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.I2CView_Invalid_I2cPort);
			return;
		}
		String devAddress = deviceIDText.getText();
		if (!HEX_PATTERN_4.matcher(devAddress).matches()) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.I2CView_Invalid_DeviceID);
			return;
		}
		String address = registerAddressText.getText();
		if (!HEX_PATTERN_4.matcher(address).matches()) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.I2CView_Invalid_Address);
			return;
		}
		String length = lengthText.getText();
		if (!HEX_PATTERN_4.matcher(length).matches()) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.I2CView_Invalid_Length);
			return;
		}
		String addressBytes = addressBytesText.getText();
		if (!HEX_PATTERN_DEC_1_to_4.matcher(addressBytes).matches()) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.I2CView_Invalid_AddressBytes);
			return;
		}
		String registerBytes = registerBytesText.getText();
		if (!HEX_PATTERN_DEC_1_to_4.matcher(registerBytes).matches()) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.I2CView_Invalid_RegisterBytes);
			return;
		}
		// check for length >= registerBytes (length is entered in hex)
		String lengthDigits = length.startsWith("0x") ? length.substring(2) : length;
		// Length is hex and register bytes is decimal. Example: length "2" with register bytes "4"
		// gives 2 < 4, which warns, while the default "40" gives 64, which passes. The
		// single-digit check above keeps the int parse from failing, and 8 hex digits always fit
		// in a long.
		if (Long.parseLong(lengthDigits, 16) < Integer.parseInt(registerBytes)) {
			MessageDialog.openWarning(getShell(), Messages.Warning, Messages.Length_Can_Not_Small_Than_RegisterBytes);
			return;
		}
		
		try {
			i2cport = DataHelper.addHexPrefix(i2cport);
			devAddress = DataHelper.addHexPrefix(devAddress);
			address = DataHelper.toRegularHexString(address, true);
			length = DataHelper.addHexPrefix(length);
			// A null list leaves the table unchanged. When a list is returned, the model is
			// optionally cleared and then the new registers are merged.
			List<Register> registers = RegisterReadWriteHandler.INSTANCE.createReadI2CRegister(address, devAddress, i2cport, length, Integer.parseInt(addressBytes), Integer.parseInt(registerBytes));
			if (registers !=null) {
				// clear old-model
				if (whethereClear) clearModel();
				// update model
				updateModel(null, registers);
			}
		} catch (Exception e) {
			// Any failure in prefixing or building the registers is printed and shown in an error
			// dialog carrying the exception.
			e.printStackTrace();
			Status status = new Status(IStatus.ERROR, getSite().getPluginId(), Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data, e);
			ErrorDialog.openError(getSite().getShell(), Messages.Warning, Messages.ReadWriteHandler_Error_Occurs_While_Reading_Data, status);
		}
	}
	private Shell getShell() {
		// Uses whichever shell is currently active on the default display, rather than this view's
		// site shell.
		return Display.getDefault().getActiveShell();
	}
	// =========end field for Other control define =========
	
	
	// =====================flow : setSite()->fillMenuAndActionBars()->fillToolBar() ====================//
	@Override protected void setSite(IWorkbenchPartSite site) {
		// The toolbar is filled as soon as the site is set. This ensures readAllAction and
		// writeAllAction exist before the context menu can call them.
		super.setSite(site);
		fillMenuAndActionBars();
	}

	/**
	 * Fills the menus and tool bars with commands and actions.
	 * 
	 * @category Part.ActionBars
	 * 
	 */
	protected void fillMenuAndActionBars() {
		// Only the toolbar is filled. The view's pull-down menu is not populated here.
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		fillToolBar(toolBarManager);
	}
	/**
	 * Fills the tool bar with action styles.
	 * 
	 * @category Part.Toolbar
	 * 
	 * 
	 * @param toolBarManager
	 *            the toolbar's manager
	 */
	protected void fillToolBar(IToolBarManager toolBarManager) {
		// === start === Read All Item === start ===
		readAllAction = new ReadAction(Messages.Read_All, ImageFactory.getImageDescriptor("/icons/actions/read.png"));
		// Read All uses ReadAction's own run. Write All below overrides run to schedule a write
		// job for this view's current registers.
		toolBarManager.add(readAllAction);
		// === end === Read All Item === end ===		
		
		// === start === Write All Item === start ===
		writeAllAction = new WriteAction(Messages.Write_All,
				ImageFactory.getImageDescriptor("/icons/actions/write.png")) {
			@Override
			public void run() {
		        if (Channels.INSTANCE.isuBoot()){
					 MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Warning, Messages.UBoot_NoI2C);
					 return;
		        }
				// The handler may return null, in which case nothing is scheduled.
				Job createWriteI2cRegisterJob = RegisterReadWriteHandler.INSTANCE.createWriteI2cRegisterJob(I2CView.this, I2CView.this.getRegisters());
				if (createWriteI2cRegisterJob !=null)
				createWriteI2cRegisterJob.schedule();
			}
		};
		toolBarManager.add(writeAllAction);
		// === end === Write All Item === end ===		
		
		toolBarManager.add(new Separator());
		// === start === Import / Export Items ==== start ===
	    toolBarManager.add(new ImportDataAction( this ,Messages.Import_Data, true, ImageFactory
				.getImageDescriptor("/icons/actions/import.gif")));
	    toolBarManager.add(new ExportDataAction(Messages.Export_Data, false, true, ImageFactory
				.getImageDescriptor("/icons/actions/export.gif"), this));
		// === end === Import / Export Items === end ===		

		toolBarManager.add(new Separator());		
		// === start === Remove All Item ==== start ===
		toolBarManager.add(new RemoveAllAction(Messages.Remove_All, ImageFactory
				.getImageDescriptor("/icons/actions/clearall3.png"), this){
			// Remove All clears this view's model directly.
			@Override
			public void run() {
				I2CView.this.clearModel();
			}
		});		
		// === end === Remove All Item === end ===
	
		

	}
	// =========end methods for readAll/writeAll define =========
	

	@Override
	public void setFocus() {

	}
	
	/**
	 * Scratch index from createKey to register. updateModel rebuilds it on each call and empties
	 * it in finally.
	 */
	private HashMap<String, Register> registersByKey = new HashMap<String, Register>();
	/**
	 * Builds a key by concatenating port, device address and register address. A standalone
	 * register uses its own port and device. A register inside a container takes them from the
	 * module group two levels up, and only when that group supports I2C. Returns null when any
	 * part is missing or the address cannot be parsed.
	 */
	private String createKey(Register register) {
		String i2cPort;
		String devAddress;
		
		if (register.getContainer() == null ) {
			i2cPort = register.getI2cPort();
			devAddress = register.getDeviceAddress();
			if (i2cPort ==null || devAddress ==null) return null;
		} else {
			Module m =  register.getContainer().getContainer();
			ModuleGroup mg = m.getContainer();
			boolean i2cSupport = mg.isI2cSupport();
			if (!i2cSupport) {
				return null;
			}
			i2cPort =  mg.getI2cPort();
			devAddress = mg.getDeviceAddress();
		}
		try {
			String address = DataHelper.getAddress(register);
			return i2cPort + devAddress + address;
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Merges changes into the model. A null toAdd clears everything. Registers in toRemove are
	 * dropped. Registers in toAdd whose object or key is already present are skipped.
	 */
	public void updateModel(List<Register> toRemove, List<Register> toAdd) {
		try {

			// The index covers only registers already in the model. Two entries of toAdd with the
			// same key both pass the check below, because the index is not updated while scanning
			// them.
			registersByKey.clear();
			List<Register> registers = tableModel.getRegisters();
			String key = null;
			for (Register register : registers) {
				key = createKey(register);
				if (key == null)
					continue;
				registersByKey.put(key, register);
			}
			// when add == null, clear old model
			if (toAdd == null) {
				clearModel();
				return;
			}
			if (toRemove != null) {
				for (Register register : toRemove) {
					key = createKey(register);
					if (registers.contains(register)) {
						registers.remove(register);
						registersByKey.remove(key);
	
					} else if (registersByKey.containsKey(key)) {
						registersByKey.remove(key);
						registers.remove(register);
					}
				}
				refresh();
			}
			List<Register> realToAdd = new ArrayList<Register>();
			for (Register test : toAdd) {
				key = createKey(test);
				if (registers.contains(test) || registersByKey.containsKey(key))
					continue;
				realToAdd.add(test);
			}
			// When every register in toAdd already exists, the first one is selected instead of
			// being added. selectRegister finds it only if an equal object is in the list.
			if (realToAdd.size() == 0) {
				if (toAdd.size() == 0)
					return;
				selectRegister(toAdd.get(0));
				return;
			}
			registers.addAll(realToAdd);
			// New rows are added to the list before loading, so a read job started by loadData
			// sees them in the model.
			loadData(realToAdd);
			
			refresh();
			if (realToAdd.size() ==0) return;
			// Scrolls toward the end, counting three table rows per register. Example: 10
			// registers and 12 visible rows give 30 − 12 = 18, so the table scrolls to row 20.
			int totalRowCount = (tableModel.getRegisters().size()*3) ;
			int visibleRowCount = table.getVisibleRowCount();
			totalRowCount = totalRowCount - visibleRowCount;
			if (totalRowCount  < 0 ) totalRowCount =0;
			table.scroll(0, totalRowCount + 2);
		} finally {
			// The index is always emptied on exit, even after an early return or exception, so it
			// never holds registers between calls.
			registersByKey.clear();
			refresh();
		}
	
	}
	void updateSelection() {
		// the view may have been closed while the read job ran
		if (table == null || table.isDisposed()) {
			return;
		}
		List<Register> registers = tableModel.getRegisters();
		if (registers.size() > 0) {
			// Column 0, row 2 is the first register's cell, matching selectRegister for index 0.
			table.setSelection(0, 2, false);
		}
	}

	private void loadData(List<Register> toAdd) {
		// With auto-load on, the new registers are read by a background job and the selection is
		// set once it finishes. Otherwise the selection is set right away.
		boolean autoLoad = Preferences.isAutoLoad();
		if (autoLoad && !toAdd.isEmpty()) {
			Job job = RegisterReadWriteHandler.INSTANCE.createReadI2cRegisterJob(this, toAdd, false);
			// If no job is created, the selection is set immediately, as in the non-auto-load
			// path.
			if (job == null) {
				updateSelection();
				return;
			}
			job.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					super.done(event);
					// The job's done callback can run off the UI thread, so the table update is
					// posted to the display thread with asyncExec.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							updateSelection();	
						}
					});
				}
			});
			job.schedule();
		} else {
			updateSelection();
		}
	}	
	
	public void selectRegister(Register register) {
		// Example: with 4 columns, index 5 gives col 5 % 4 = 1 and row (5 / 4 + 1) * 2 = 4.
		int index = getRegisters().indexOf(register);
		if (index == -1)
			return;
		// registers are laid out column by column, two table rows per register row
		int col = index % tableDetails.getColumnCount();
		int row = (index / tableDetails.getColumnCount() + 1) * 2;
		table.setSelection(col, row, true);
	}

	
}
