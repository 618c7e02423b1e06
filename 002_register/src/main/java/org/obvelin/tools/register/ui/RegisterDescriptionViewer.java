/*
 * Shows a register's definition as an HTML table in an embedded SWT browser. The constructor
 * creates the browser with the placeholder text, and each setRegister call rebuilds the whole page
 * from the register, its group definition and that definition's members. A register with no group,
 * or whose chip is not validated, shows the nothing-to-display text instead.
 */
package org.obvelin.tools.register.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Memeber;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.model.RegisterGroupDefine;

public class RegisterDescriptionViewer extends Composite {
	/**
	 * These captions are read from Messages once, when the class loads.
	 */
	private static final Object TableColumn_Property = Messages.RegisterDescriptionViewer_TableColumn_Property;
	private static final Object TableColumn_Name = Messages.RegisterDescriptionViewer_TableColumn_Name;
	private static String NothingToDisplay = Messages.RegisterDescriptionViewer_NothingToDisplay;
	private static String TableName = Messages.RegisterDescriptionViewer_TableName;
	private static String TableColumn_Bits = Messages.RegisterDescriptionViewer_TableColumn_Bits;
	private static String TableColumn_Description = Messages.RegisterDescriptionViewer_TableColumn_Description;
	private Browser browser;

	/**
	 * The style argument goes to the browser, while this composite is always created with
	 * SWT.NONE.
	 */
	public RegisterDescriptionViewer(Composite parent, int style) {
		super(parent, SWT.NONE);
		createContents(this, style);
		setLayout(new GridLayout());
		super.setLayout(new GridLayout());
	}

	protected void createContents(Composite viewPart, int style) {
		browser = new Browser(viewPart, style);
		// Filling in both directions lets the browser take all the space that the grid layout
		// gives this composite.
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		browser.setText(createHTML(null));
	}

	public void setRegister(Register register) {
		browser.setText(createHTML(register));
	}

	private String createHTML(Register register) {
		RegisterGroup group = null;
		// The assignment inside the condition keeps the group for later use, and a null register
		// or a register without a group ends here with the placeholder.
		if (register == null || (group = register.getContainer()) == null) {
			return NothingToDisplay;
		}
		// The chip sits three container levels above the group, and the code expects every link in
		// that chain to be present.
		Chip chip = group.getContainer().getContainer().getContainer();
		if (!chip.isValidation()) {
			return NothingToDisplay;
		}
		RegisterGroupDefine groupDefine = group.getRegisterGroupDefine();

		StringBuilder s = new StringBuilder();
		s.append("<HTML>");
		s.append("<HEAD>");
		s.append("</HEAD>");
		s.append("<BODY>");
		s.append("<TABLE  border=\"2\" width=\"100%\" height=\"100%\" bordercolorlight=\"black\">");
		s.append("<TR>");
		// Every row fills four cells, either directly or through colspan, so the columns stay
		// aligned: the title spans four, the description after the name spans three, and the
		// offset and init value rows use one cell each.
		s.append("<TH colspan=\"4\">").append(TableName).append("</TH>");
		s.append("</TR>");
		s.append("<TR>");
		s.append("<TD style=\"color:#0000C6\">").append(groupDefine.getName() == null ? "" : groupDefine.getName()).append("</TD>");
		s.append("<TD colspan=\"3\" align=\"left\" valign=\"center\">").append(
		        groupDefine.getDescription() == null ? "" : groupDefine.getDescription()).append("</TD>");
		s.append("</TR>");
		s.append("<TR>");
		s.append("<TD style=\"color:#00A600\">Offset Addess </TD>");
		s.append("<TD colspan=\"1\" width=\"15%\" > ").append(register.getOffset() == null ? "" : register.getOffset()).append("</TD>");
		s.append("<TD style=\"color:#00A600\" width=\"15%\">Init Value </TD>");
		// A missing init value shows as a dash, while the other missing fields show as empty
		// cells.
		s.append("<TD colspan=\"1\" width=\"15\">").append(groupDefine.getIntiValue() == null ? "-" : groupDefine.getIntiValue()).append("</TD>");
		s.append("</TR>");
		Memeber[] memebers = groupDefine.getMembers();
		// The column header row is written only when there is at least one member; with none, the
		// table ends after the offset row.
		if (memebers.length != 0) {
			s.append("<TR width=\"15%\" align=\"center\">");
			s.append("<TD><B>").append(TableColumn_Bits).append("</B></TD>");
			s.append("<TD><B>").append(TableColumn_Property).append("</B></TD>");
			s.append("<TD><B>").append(TableColumn_Name).append("</B></TD>");
			s.append("<TD width=\"55%\"><B>").append(TableColumn_Description).append("</B></TD>");
			s.append("</TR>");
		}
		for (Memeber m : memebers) {
			s.append("<TR align=\"center\">");
			s.append("<TD>").append(m.getRange() == null ? "" : m.getRange()).append("</TD>");
			s.append("<TD>").append(m.getProperty() == null ? "" : m.getProperty()).append("</TD>");
			s.append("<TD>").append(m.getName() == null ? "" : m.getName()).append("</TD>");
			s.append("<TD align=\"left\" valign=\"center\"> ").append(m.getDescription() == null ? "" : m.getDescription()).append("</TD>");
			s.append("</TR>");
		}
		s.append("</TABLE>");
		s.append("</BODY>");
		s.append("</HTML>");
		return s.toString();
	}
	


	/**
	 * Standalone preview that opens a 600 by 400 shell with the viewer showing its placeholder and
	 * runs the event loop until the shell is closed.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		new RegisterDescriptionViewer(shell, SWT.NONE);
		shell.setSize(600, 400);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
