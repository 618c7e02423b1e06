/*
 * Workbench view that shows a memory byte table through a MemoryEditor, with toolbar actions to
 * read, write, schedule, import, export, open another instance and compare with another open
 * memory view. The workbench calls setSite before createPartControl, so the toolbar is built
 * before the editor exists; the actions only use the editor when they run. Several instances can
 * be open at once, each told apart by a secondary id. setData loads bytes into the table model and
 * resizes the viewer definition before redrawing.
 */
package org.obvelin.tools.register.ui.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.tools.register.ImageFactory;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.ImportOptionDialog;
import org.obvelin.tools.register.ui.actions.ImportDataAction;
import org.obvelin.tools.register.ui.actions.MemoryExportDataAction;
import org.obvelin.tools.register.ui.actions.ReadAction;
import org.obvelin.tools.register.ui.actions.ScheduleAction;
import org.obvelin.tools.register.ui.actions.WriteAction;
import org.obvelin.tools.register.ui.ddrtable.MemoryEditor;
import org.obvelin.tools.register.ui.ddrtable.MemoryTableModel;
import org.obvelin.tools.register.ui.views.comparation.ComparationView;
import org.obvelin.tools.register.ui.views.comparation.MemoryViewSelectionContributionItem;

public class MemoryView extends ViewPart {
	/**
	 * The class name serves as the view id used by showView and by the compare menu to recognise
	 * memory views.
	 */
	public final static String ID = MemoryView.class.getName();
	private MemoryEditor memoryEditor;
	private ScheduleAction scheduleAction;
	public static final boolean first = true;

	public void createPartControl(Composite parent) {
		// The editor is created only here; setFocus, setData, refresh and the model getters
		// dereference it and so need this to have run first.
		memoryEditor = new MemoryEditor(this, parent, SWT.BORDER);
		memoryEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	@Override
	protected void setSite(IWorkbenchPartSite site) {
		super.setSite(site);
		// Runs for each memory view instance whose site is set.
		ScheduleManager.INSTANCE.register();
		fillMenuAndToolBars();
	}

	private void fillMenuAndToolBars() {
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarManager = actionBars.getToolBarManager();
		fillToolbar(toolBarManager);
	}

	private void fillToolbar(IToolBarManager toolBarManager) {
		toolBarManager.add(new ReadAction(Messages.Read_All, ImageFactory
				.getImageDescriptor("/icons/actions/read.png"))); //$NON-NLS-1$
		toolBarManager.add(new WriteAction(Messages.Write_All, ImageFactory
				.getImageDescriptor("/icons/actions/write.png")) {
			public void run() {
				// Overrides the default run so the write acts on this view's memory data.
				RegisterReadWriteHandler.INSTANCE.executeWriteDDR(MemoryView.this);
			}
		});
		toolBarManager.add(new Separator());
		scheduleAction = new ScheduleAction(this);
		toolBarManager.add(scheduleAction);
		toolBarManager.add(new Separator());

		toolBarManager.add(new ImportDataAction(this, Messages.Import_Data, false, ImageFactory
				.getImageDescriptor("/icons/actions/import.gif")) { //$NON-NLS-1$
			public void run() {
				// The view is refreshed after the import dialog's open call returns.
				new ImportOptionDialog(MemoryView.this.getSite().getShell(), memoryEditor, Messages.Import_Data).open();
				MemoryView.this.refresh();
			}

		});
		
		toolBarManager.add(new MemoryExportDataAction(Messages.Export_Data, ImageFactory
				.getImageDescriptor("/icons/actions/export.gif"), this));

		toolBarManager.add(new Separator());
		toolBarManager.add(new Action(Messages.New_Memory_View, ImageFactory
				.getImageDescriptor("/icons/actions/new_memoryview2.gif")) { //$NON-NLS-1$
			public void run() {
				handleNewDDRView();
			}
		});
		toolBarManager.add(new Separator());
		MemoryViewSelectionContributionItem compareWithItem = new MemoryViewSelectionContributionItem(Messages.Comparison_Tool,
				"Comare With", new SelectionAdapter() { //$NON-NLS-1$
					public void widgetSelected(SelectionEvent e) {
						MenuItem selected = (MenuItem) e.widget;
						Object data = selected.getData();
						if (data instanceof IViewReference) {
							IViewReference viewReference = (IViewReference) data;
							// Only memory view references count, and getView(false) does not
							// restore a view that is not yet created, so such entries are skipped.
							if (viewReference.getId().equals(MemoryView.ID)) {
								IViewPart view = viewReference.getView(false);
								if (view != null) {
									IDEHelper.compareMemoryView(MemoryView.this,
											(MemoryView) view);
								}
							}
						}
					}
				}, ImageFactory.getImage("/icons/actions/compare.png")) { //$NON-NLS-1$
			@Override
			protected void handleToolItemSelected(SelectionEvent e) {
				IDEHelper.activePart(ComparationView.ID);
			}
		};
		toolBarManager.add(compareWithItem);
	}

	/**
	 * Opens another memory view instance, using the current time as its
	 * secondary id.
	 */
	protected void handleNewDDRView() {
		try {
			// The secondary id lets the workbench hold several memory views at once, and
			// VIEW_ACTIVATE gives the new one focus; an open failure is shown in an error dialog.
			IWorkbenchPage page = this.getSite().getPage();
			page.showView(MemoryView.ID, String.valueOf(System.currentTimeMillis()),
					IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(getSite().getShell(), Messages.Error, e.getMessage());
		}
	}

	public void setFocus() {
		memoryEditor.setFocus();
	}

	public void setData(byte[] bytes) {
		// The viewer length is set to the byte count before updateUIDefination, so the layout
		// matches the data; for 256 bytes the length becomes 256.
		memoryEditor.getMemoryTableModel().setData(bytes);
		memoryEditor.getMemoryTableModel().getViewerDefine().setLength(
				bytes.length);
		memoryEditor.updateUIDefination();
		refresh();
	}

	public MemoryTableModel getDDdrTableModel() {
		return memoryEditor.getMemoryTableModel();
	}

	public byte[] getData() {
		return getDDdrTableModel().getData();
	}

	public void refresh() {
		memoryEditor.refresh();
	}

	public String getStartAddress() {
		long startAddress = memoryEditor.getMemoryTableModel().getViewerDefine().getStartAddress();
		// -1 marks an unset start address and gives null; otherwise the value is formatted as hex,
		// so 4096 gives "0x1000".
		if (startAddress == -1) {
			return null;
		}
		String hexString = Integer.toHexString((int) startAddress);
		return "0x" + hexString; //$NON-NLS-1$
	}
}
