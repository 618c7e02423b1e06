/*
 * Opens or brings forward one of two comparison views in the active workbench page, chosen by the
 * flag given at construction: the DDR comparison view when it is true and the file-device
 * comparison view otherwise. Both paths stop quietly when there is no active window or page.
 */
package org.obvelin.tools.register.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.obvelin.tools.register.ui.views.comparation.ComparationView;
import org.obvelin.tools.register.ui.views.comparation.filedevice.FileDeviceCompareView;

public class CompareAction extends Action {
	private boolean ddr = false;
	
	/**
	 * The no-argument form leaves the flag false, so running it opens the file-device comparison
	 * view.
	 */
	public CompareAction() {
		super.setId(CompareAction.class.getName());
	}

	public CompareAction(String text, boolean isDDR, ImageDescriptor imageDescriptor) {
		super.setId(CompareAction.class.getName());
		setImageDescriptor(imageDescriptor);
		setText(text);
		// The tooltip copies the text that was just set.
		setToolTipText(getText());
		super.setId(CompareAction.class.getName());
		ddr = isDDR;
	}

	public void run() {
		compare(ddr);
	}

	void compare(boolean isDDR) {
		if (isDDR) {
			compareDDR();
		} else {
			compareRegister();
		}
	}

	private void compareDDR() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return;
		}
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null) {
			return;
		}
		IViewPart part = activePage.findView(ComparationView.ID);
		// showView opens and activates a view that is not yet present, and a failure to open is
		// only printed. Because part stays null on this path, the activate call below runs only
		// for a view that already existed.
		if (part == null) {
			try {
				activePage.showView(ComparationView.ID);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		if (part != null) {
			activePage.activate(part);
		}
	}

	protected void compareRegister() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return;
		}
		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null) {
			return;
		}
		IViewPart part = activePage.findView(FileDeviceCompareView.ID);
		if (part == null) {
			try {
				activePage.showView(FileDeviceCompareView.ID);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		if (part != null) {
			activePage.activate(part);
		}
	}
}
