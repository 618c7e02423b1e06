/*
 * Exports register values to a data file chosen by the user. run collects all registers, only the
 * changed ones, or the i2c registers, warns and stops when that list is empty, and asks before
 * overwriting an existing file. It then writes ordered properties tagged with the current chip's
 * name. When built with a view part, the action also listens for reads, writes and schedule
 * changes, and disables itself while its own view is busy.
 */
package org.obvelin.tools.register.ui.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewPart;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.views.IDEHelper;
import org.obvelin.tools.register.utils.OrderedProperties;
import org.obvelin.tools.register.utils.XmlDataWriter;

public class ExportDataAction extends Action implements RegisterReadWriteHandler.IReadWriteListener, IScheduleListener{
	private String ID = ExportDataAction.class.getName();
	static Logger logger = LogManager.getLogger(ExportDataAction.class);
	/**
	 * Whether export edited registers
	 */
	protected boolean edited = false;
	/**
	 * Whether export i2c
	 */
	protected boolean i2c = false;
	
	private IViewPart part;

	public ExportDataAction(String text, ImageDescriptor image) {
		super(text, image);
		super.setId(ID);
	}

	/**
	 * Only this constructor registers with the read-write handler and the schedule manager; the
	 * others leave part null and get no such callbacks.
	 */
	public ExportDataAction(String text, boolean edited, boolean i2c, ImageDescriptor image, IViewPart part) {
		super(text, image);
		super.setId(ID);
		this.edited = edited;
		this.i2c = i2c;
		this.part = part;
		RegisterReadWriteHandler.INSTANCE.addListener(this);
		ScheduleManager.INSTANCE.addScheduleListener(this);
	}

	public ExportDataAction(String text) {
		super(text);
		super.setId(ID);
	}

	/**
	 * @return The file to store register data.
	 */
	protected File getFile() {
		// Returns null when the user cancels, and exportData then returns without writing
		// anything.
		FileDialog fd = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
		fd.setFilterExtensions(new String[] { "*.data" });
		String fileName = fd.open();
		if (fileName == null) {
			return null;
		}
		return new File(fileName);
	}

	@Override
	public void run() {
		List<Register> registers = getRegisters(i2c);

		// The warning depends on edited: with it set, the message says there are no edited
		// registers rather than no registers at all.
		if ((!edited && registers.isEmpty())) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExportDataAction_No_registers);
			return;
		}
		if ((edited && registers.isEmpty())) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExportDataAction_No_edited_registers_to_export);
			return;
		}

		if (i2c && registers.isEmpty()) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.Warning, Messages.ExportDataAction_No_registers);
			return;
		}
		File file = getFile();
		// Declining the confirmation leaves the existing file untouched.
		if (file != null && file.exists()) {
			String name = file.getName();
			boolean confirm = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.Warning, NLS.bind(Messages.ChipImport_File_exists_whether_to_overwrite_it, name));
			if (!confirm) {
				return;
			}
		}
		exportData(file, registers);
	}

	protected void exportData(File file, List<Register> registers) {
		if (file == null) {
			return;
		}
		exportRegisterData(file, registers, i2c);
	}

	/**
	 * Export values to data
	 * @param file
	 * @param registers
	 * @param i2c
	 */
	private void exportRegisterData(File file, List<Register> registers, boolean i2c) {
		try {
			OrderedProperties props = null;
			// The i2c flag picks which writer turns the registers into ordered properties.
			if (i2c) {
				props = XmlDataWriter.exportI2cByOrder(registers);
			} else {
				props = XmlDataWriter.exportByOrder(registers);
			}
			Chip currentChip = IDEHelper.getCurrentChip();
			// With no current chip, the file is saved with an empty chip name.
			String chipName = "";
			if (currentChip != null) {
				chipName = currentChip.getName();
			}
			XmlDataWriter.save(file, props, chipName);
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information, Messages.Data_Export_Success);
		} catch (Exception ex) {
			logger.error("Exception", ex);//$NON-NLS-1$
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error,
					Messages.Data_Export_Failure + "\n(" + ex.getMessage() + ")");//$NON-NLS-1$
		}
	}

	/**
	 * @param i2c
	 * @return The registers to export.
	 */
	protected List<Register> getRegisters(boolean i2c) {
		List<Register> registers = new ArrayList<Register>();
		// In the normal case, edited keeps only the registers whose isChanged is true; in the i2c
		// case, the helper's list is returned as is and edited is not applied.
		if (!i2c) {
			for (Register r : IDEHelper.getRegisters()) {
				if (edited) {
					if (r.isChanged()) {
						registers.add(r);
					}
				} else {
					registers.add(r);
				}
			}
			return registers;
		} else {
			registers = IDEHelper.getI2CRegisters();
			return registers;
		}
	}

	public void readStarted() {
		// The action is disabled only when the read comes from this action's own view; a read
		// started by another view leaves it enabled.
		this.setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != part);
	}

	public void readFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != part) {
			this.setEnabled(true);
		} else {
			// When the finished read belonged to this view, the action stays disabled while any
			// schedule is still running.
			this.setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
		
	}

	public void writeStarted() {
		this.setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != part);
	}

	public void writeFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != part) {
			this.setEnabled(true);
		} else {
			this.setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}
	
	@Override
	public void updateState() {
		// While a schedule runs, the action is enabled only if that schedule belongs to another
		// view part, and once nothing runs it is enabled again.
		if (ScheduleManager.INSTANCE.isRunning()) {
			this.setEnabled(ScheduleManager.INSTANCE.getViewPart() != part);
		} else {
			this.setEnabled(true);
		}
	}

}
