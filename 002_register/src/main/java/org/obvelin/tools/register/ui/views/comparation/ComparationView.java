/*
 * Shows two memory views side by side as rows of 4-byte words, each row with its byte offset and
 * the word from the left and the right memory. The two toolbar drop-downs are built in init and
 * report a chosen memory view back through propertyChange. propertyChange, or the public
 * updateDataModel, stores the MemoryTableModel for that side and then calls updateData. updateData
 * rebuilds the shared items array and hands it to the CompareEditor, whose label provider reads
 * the cells and headers from items and the two models.
 */
package org.obvelin.tools.register.ui.views.comparation;

import java.util.Arrays;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.ui.comparation.ddrddr.CompareEditor;
import org.obvelin.tools.register.ui.comparation.ddrddr.IComparationLabelProvider;
import org.obvelin.tools.register.ui.comparation.ddrddr.Item;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;
import org.obvelin.tools.register.ui.views.MemoryView;

public class ComparationView extends ViewPart implements IPropertyChangeListener {
	public static final String ID = ComparationView.class.getName(); 
	private CompareEditor compareEditor;
	private IToolBarManager toolBarManager;
	private MemoryViewSelectionContributionItem item1;
	private MemoryViewSelectionContributionItem item2;
	/**
	 * Left and right models; either stays null until a memory view is chosen, and a null side
	 * leaves its column empty.
	 */
	MemoryTableModel dDdrTableModel1;
	MemoryTableModel dDdrTableModel2;
	/**
	 * Reused across updates, so rows within both old lengths keep their Item objects and are
	 * overwritten.
	 */
	private Item[] items=new Item[0];
	public ComparationView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite control=new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(2,false));
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		compareEditor = new CompareEditor(control, SWT.NONE);
		compareEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The anonymous provider reads the models live, so the headers follow whichever models are
		// set when the editor asks.
		compareEditor.setLabelProvider(new IComparationLabelProvider() {

			@Override
			public String getHeader(int col) {
				if(col==0){
					return Messages.Offset_Address;
				}else if(col==1){
					if(dDdrTableModel1!=null){
						 // -1 means no start address is known. Otherwise it is cut to int and
						 // printed in hex without a prefix, for example 0x1000 gives "1000".
						 long startAddress = dDdrTableModel1.getViewerDefine().getStartAddress();
						 if(startAddress==-1){
							 return Messages.UnknownValue;
						 }else{
							 return Integer.toHexString((int)startAddress);
						 }
					}else{
						 return Messages.UnknownValue;
					}
				}else if(col==2){
					if(dDdrTableModel2!=null){
						 long startAddress = dDdrTableModel2.getViewerDefine().getStartAddress();
						 if(startAddress==-1){
							 return Messages.UnknownValue;
						 }else{
							 return Integer.toHexString((int)startAddress);
						 }
					}else{
						 return Messages.UnknownValue;
					}
				}else{
					return "";
				}
			}

			@Override
			public String getContent(Item item, int col) {
				if(col==0){
					String address = item.getAddress();
					// Null cells, such as a side that is shorter than the other, render as an
					// empty string.
					if(address==null){
						return "";
					}
					return address;
				}else if(col==1){
					String value1 = item.getValue1();
					if(value1==null){
						return "";
					}
					return value1;
				}else if(col==2){
					String value2 = item.getValue2();
					if(value2==null){
						return "";
					}
					return value2;
				}
				return "";
			}

			@Override
			public int getColumnCount() {
				return 3;
			}
			
		});
	}
	@Override
	public void init(IViewSite site) throws PartInitException {
		// Runs before createPartControl, so item1 and item2 already exist when the part's controls
		// are built.
		super.init(site);
		fillMenuAndToolBars();
	}

	private void fillMenuAndToolBars() {
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		this.fillToolBar(toolBarManager);
	}
	private void fillToolBar(IToolBarManager toolBarManager) {
		this.toolBarManager = toolBarManager;
		item1 = new MemoryViewSelectionContributionItem(Messages.Left_Memory, "left", this);
		toolBarManager.add(item1);
		item2 = new MemoryViewSelectionContributionItem(Messages.Right_Memory, "right", this);
		toolBarManager.add(item2);
	}

	@Override
	public void setFocus() { 
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Object source = event.getSource();
		// The source is matched by identity, not by the event's property name, to tell the left
		// drop-down from the right one.
		if(source==item1||source==item2){
			Object newValue = event.getNewValue();
			if(newValue instanceof IViewReference){
				toolBarManager.update(true);
				IViewReference view=(IViewReference)newValue;
				// Passing true restores a listed view that is not yet created, so the comparison
				// follows the label; null only comes when the view cannot be restored.
				MemoryView memoryView =(MemoryView)view.getView(true);
				if(memoryView==null){
					return;
				}
				if(source==item1){
					dDdrTableModel1=memoryView.getDDdrTableModel();
				}else if(source==item2){
					dDdrTableModel2=memoryView.getDDdrTableModel();
				}
				updateData();
			}
		}
	}

	/**
	 * Lets callers set both sides directly; the toolbar labels are only changed if their ToolItem
	 * has been created and not yet disposed.
	 */
	public void updateDataModel(MemoryTableModel left, String leftText, MemoryTableModel right, String rightText) {
		this.dDdrTableModel1 = left;
		this.dDdrTableModel2 = right;
		if(item1!=null&&item1.toolitem!=null&&!item1.toolitem.isDisposed()){
			item1.toolitem.setText(leftText);
		}
		if(item2!=null&&item2.toolitem!=null&&!item2.toolitem.isDisposed()){
			item2.toolitem.setText(rightText);
		}
		this.updateData();
	}

	private void updateData() {
		int len1 = 0;
		int len2 = 0;
		// Row counts are whole words only: a 10-byte memory gives 2 rows, and its last 2 bytes are
		// not shown.
		if(dDdrTableModel1!=null){
			len1=Math.max(len1, dDdrTableModel1.getData().length/4);
		}
		if(dDdrTableModel2!=null){
			len2=Math.max(len2, dDdrTableModel2.getData().length/4);
		}
		// resize the rows so that they end up as many as the longer memory has words
		if(len1<len2){
			// With len1=3 and len2=5, items is cut to 3 and then grown to 5, so rows 3 and 4 are
			// fresh Items that show nothing on the left.
			if(items.length<len1){
				items = Arrays.copyOf(items,len1);
			}else if(items.length>len1){
				items = Arrays.copyOfRange(items, 0, len1);
			}
			if(items.length<len2){
				items = Arrays.copyOf(items,len2);
			}else if(items.length>len2){
				items = Arrays.copyOfRange(items, 0, len2);
			}
		}else{
			if(items.length<len2){
				items = Arrays.copyOf(items,len2);
			}else if(items.length>len2){
				items = Arrays.copyOfRange(items, 0, len2);
			}
			if(items.length<len1){
				items = Arrays.copyOf(items,len1);
			}else if(items.length>len1){
				items = Arrays.copyOfRange(items, 0, len1);
			}
		}
		// Rows beyond a shorter memory are new, empty items after the resizing above, so they show
		// nothing on that side.
		for (int i = 0; i < this.items.length; i++) {
			if(this.items[i]==null){
				this.items[i]=new Item();
			}
			try {
				// The address column is the byte offset of the row, i*4, not the memory's start
				// address.
				this.items[i].setAddress(DataHelper.toRegularHexString(Integer.toHexString(i*4),false));
				if(dDdrTableModel1!=null&&dDdrTableModel1.getData().length/4>i){
					// Each cell is the 4-byte slice [i*4, i*4+4) of that model's data, turned into
					// a hex string.
					this.items[i].setValue1(DataHelper.toRegularHexString(DataHelper.toHexString(Arrays.copyOfRange(dDdrTableModel1.getData(), i*4, (i+1)*4)),false));
				}
				if(dDdrTableModel2!=null&&dDdrTableModel2.getData().length/4>i){
					this.items[i].setValue2(DataHelper.toRegularHexString(DataHelper.toHexString(Arrays.copyOfRange(dDdrTableModel2.getData(), i*4, (i+1)*4)),false));
				}
			} catch (InvalidHexStringException e) {
				e.printStackTrace();
			}
		}
		// Needs compareEditor, which only exists after createPartControl has run.
		this.compareEditor.setItems(items);
	}
	
}
