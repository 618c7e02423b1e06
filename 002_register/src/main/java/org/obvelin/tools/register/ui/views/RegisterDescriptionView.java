/*
 * Shows details of one register in a RegisterDescriptionViewer; if building the viewer fails, a
 * label saying the view is unsupported is shown instead, and setRegister calls are then ignored.
 */
package org.obvelin.tools.register.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.RegisterDescriptionViewer;

public class RegisterDescriptionView extends ViewPart {
	public final static String ID = RegisterDescriptionView.class.getName();
	private RegisterDescriptionViewer viewer;

	public void createPartControl(Composite parent) {
		try {
			viewer = new RegisterDescriptionViewer(parent, SWT.BORDER);
			viewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		} catch (Throwable e) {
			Composite control = new Composite(parent, SWT.NONE);
			control.setLayout(new GridLayout(6, true));
			control.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			Label unsupportedLabel = new Label(control, SWT.NONE);
			unsupportedLabel
					.setText("Register Description View is unsupported for the OS");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}

	public void setRegister(Register r) {
		// The viewer stays null when its constructor threw, so the register is then dropped.
		if (viewer != null)
			viewer.setRegister(r);
	}

}
