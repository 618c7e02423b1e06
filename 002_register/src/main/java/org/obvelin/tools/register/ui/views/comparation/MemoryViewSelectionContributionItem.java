/*
 * Provides a drop-down toolbar button whose arrow lists the MemoryView parts open on the active
 * workbench page. fill creates the ToolItem, and each click on the arrow builds a new menu through
 * createMenu and add. When a menu entry is picked, either the supplied SelectionAdapter handles
 * it, or the default handler relabels the button and sends a PropertyChangeEvent carrying the
 * chosen IViewReference to the listener.
 */
package org.obvelin.tools.register.ui.views.comparation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.register.ui.views.MemoryView;

public class MemoryViewSelectionContributionItem extends ContributionItem {

	/**
	 * Visible in the package so that ComparationView can set its label; it stays null until fill
	 * runs.
	 */
	ToolItem toolitem;
	/**
	 * The open popup; each click on the arrow disposes the previous one before a new one is built.
	 */
	Menu menu;
	private String name;
	private String property;
	private SelectionAdapter itemAdapter;
	private Image image;
	private IPropertyChangeListener listener;
	/**
	 * With an image, the button shows the image and puts the name in its tooltip instead of its
	 * text.
	 */
	public MemoryViewSelectionContributionItem(String name, String property, SelectionAdapter itemAdapter,Image image) {
		this.name = name;
		this.property=property;
		this.itemAdapter = itemAdapter;
		this.image=image;
	}
	public MemoryViewSelectionContributionItem(String name, String property, IPropertyChangeListener listener) {
		this.name = name;
		this.property=property;
		this.listener = listener;
	}

	/**
	 * Only affects a ToolItem that exists and is not disposed; the image given to the constructor
	 * is left unchanged.
	 */
	public void setImage(Image image){
		if(toolitem!=null&&!toolitem.isDisposed()){
			this.toolitem.setImage(image);
		}
	}

	@Override
	public void fill(final ToolBar toolBar, int index) {
		toolitem = new ToolItem(toolBar, SWT.DROP_DOWN);
		toolitem.setImage(image);
		if(image==null){
			toolitem.setText(name);
		}else{
			toolitem.setToolTipText(name);
		}
		toolitem.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				// SWT.ARROW means the drop-down arrow was clicked, not the button body.
				if(event.detail==SWT.ARROW){
					final ToolItem item = (ToolItem)event.widget;
					Rectangle rect = item.getBounds ();
					// Menu positions are in display coordinates, so the item's corner is converted
					// and the menu is placed just below the item.
					Point pt = item.getParent ().toDisplay (new Point (rect.x, rect.y));
					if(MemoryViewSelectionContributionItem.this.menu!=null){
						MemoryViewSelectionContributionItem.this.menu.dispose();
					}
					MemoryViewSelectionContributionItem.this.menu=createMenu(toolitem);
					MemoryViewSelectionContributionItem.this.menu.setLocation (pt.x, pt.y + rect.height);
					MemoryViewSelectionContributionItem.this.menu.setVisible (true);
				}else{
					handleToolItemSelected(event);
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	/**
	 * Empty hook for clicks on the button body; subclasses may override it.
	 */
	protected void handleToolItemSelected(SelectionEvent event) {
		
	}
	private Menu createMenu(ToolItem toolitem) {
		// Stores the new Menu in the field before any add call, because add creates its MenuItems
		// in that field.
		menu=new Menu(toolitem.getParent().getShell());
		IViewReference [] viewReferences =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		List<IViewReference> views=new ArrayList<IViewReference>();
		for(IViewReference iView:viewReferences){
			// Only parts with the MemoryView ID are listed; the list is read again on every open,
			// so it follows the views currently on the page.
			if(iView.getId().equals(MemoryView.ID)){
				views.add(iView);
			}
		}
		for(final IViewReference reference:views){
			add(reference);
		}
		return menu;
	}
    protected int computeWidth(Control control) {
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
    }

    protected void add(final IViewReference reference) {
    	MenuItem menuItem=new MenuItem(menu, SWT.NONE);
    	menuItem.setText(reference.getPartName());
    	menuItem.setData(reference);
    	// A supplied adapter replaces the default handler, so no relabel and no property event
    	// happen for that item.
    	if(itemAdapter!=null){
    		 menuItem.addSelectionListener(itemAdapter);
    	}else{
    		menuItem.addSelectionListener(new SelectionAdapter() {
    			
    			public void widgetSelected(SelectionEvent event) {
    				MenuItem selected = (MenuItem)event.widget;
    				toolitem.setText(reference.getPartName());
    				ToolBar toolBar = toolitem.getParent();
    				// The new label can change the button's width, so the toolbar is laid out
    				// again.
    				toolBar.layout(true,true);
    				if(listener!=null){
    					// Old value is null and the new value is the IViewReference stored as menu
    					// data; the source is this item.
    					listener.propertyChange(new PropertyChangeEvent(MemoryViewSelectionContributionItem.this, property, null, selected.getData()));
    				}
    	}
    	});
    	}
    }
}
