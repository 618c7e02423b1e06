/*
 * Imports register or I2C data from a properties-style file that the user picks, and turns itself
 * on or off as reads, writes and schedules start and stop. run asks for a file, and importData
 * sends it to the I2C or the register path depending on the flag given at construction. Each path
 * loads an OrderedProperties, turns it into a register list through XmlDataWriter, passes the list
 * to the matching editor through IDEHelper and shows a result dialog. The listener callbacks work
 * out the enabled state from the view part that RegisterReadWriteHandler or ScheduleManager is
 * busy with, compared with the part this action belongs to.
 */
package org.obvelin.tools.register.ui.actions;

import java.io.File;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewPart;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.RegisterReadWriteHandler;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.schedule.IScheduleListener;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.ui.views.IDEHelper;
import org.obvelin.tools.register.utils.OrderedProperties;
import org.obvelin.tools.register.utils.XmlDataWriter;

public class ImportDataAction extends Action implements RegisterReadWriteHandler.IReadWriteListener, IScheduleListener {

	/**
	 * Every instance uses the class name as its id, so two actions of this class in one
	 * contribution manager share the same id.
	 */
	private String ID = ImportDataAction.class.getName();
	static Logger logger = LogManager.getLogger(ImportDataAction.class);

	/**
	 * Fixed at construction; it decides which import path importData takes on every run.
	 */
	private boolean i2c = false;

	private IViewPart part;

	/**
	 * The action registers itself with both singletons here, so it gets state callbacks for its
	 * whole life; the code never removes it.
	 */
	public ImportDataAction(IViewPart part, String label, boolean i2c, ImageDescriptor imgae) {
		super(label, imgae);
		this.part = part;
		setId(ID);
		this.i2c = i2c;
		ScheduleManager.INSTANCE.addScheduleListener(this);
		RegisterReadWriteHandler.INSTANCE.addListener(this);
	}

	/**
	 * Returns null when the dialog is cancelled, and importData treats that as nothing to do.
	 */
	protected File getFile() {
		FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
		fileDialog.setFilterExtensions(new String[] { "*.data", "*.*" });
		String path = fileDialog.open();
		if (path == null) {
			return null;
		}
		return new File(path);
	}

	/**
	 * Only an InvalidHexStringException that leaves importData reaches this handler; other
	 * failures are handled inside the import methods with their own dialogs.
	 */
	public void run() {
		File file = getFile();
		try {
			importData(file, i2c);
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Warning,
					Messages.RegisterComm_Invalid_Data_Format);
		}
	}

	/**
	 * The i2c argument is passed in rather than read from the field, so a subclass can call this
	 * with either mode.
	 */
	protected void importData(File file, boolean i2c) throws InvalidHexStringException {
		if (file == null) {
			return;
		}

		if (i2c) {
			importI2CData(file);
		} else {
			importRegisterData(file);
		}
	}

	/**
	 * Returns true only after the editor has been updated and the success dialog shown; any
	 * exception is logged, shown with its message and gives false.
	 */
	protected boolean importI2CData(File file) throws InvalidHexStringException {
		boolean success = false;
		OrderedProperties pro = new OrderedProperties();
		try {
			pro.load(file);
			ArrayList<Register> regs = XmlDataWriter.readI2CData(pro);
			// An empty result here returns false with no dialog, unlike the register path, which
			// reports a null list as a failure.
			if (regs == null || regs.size() == 0) {
				return false;
			}
			IDEHelper.updateI2CEditorInput(regs);
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information,
					Messages.Data_Import_Success);
			success = true;
		} catch (Exception e) {
			logger.error("Exception", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.Data_Import_Failure
					+ "!\n(" + e.getMessage() + ")");
		}
		return success;
	}

	/**
	 * A null list gives a plain failure dialog, but an empty list is still passed to the editor
	 * and reported as a success.
	 */
	protected void importRegisterData(File file) {
		OrderedProperties pro = new OrderedProperties();
		try {
			pro.load(file);
			ArrayList<Register> regs = XmlDataWriter.readRegisterData(pro);
			if (regs == null) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error,
						Messages.Data_Import_Failure);
				return;
			}
			IDEHelper.updateRegisterEditorInput(regs);
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.Information,
					Messages.Data_Import_Success);
		} catch (Exception e) {
			logger.error("Exception", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.Data_Import_Failure
					+ "!\n(" + e.getMessage() + ")");
		}
	}

	@Override
	public void readStarted() {
		// The action turns off only while the read belongs to its own view; a read in another view
		// leaves it on.
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != part);
	}

	@Override
	public void readFinished() {
		// When its own view's read ends, the action stays off if a schedule is still running, so a
		// finished read does not undo the schedule lock.
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != part) {
			setEnabled(true);
		} else {
			setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}

	@Override
	public void writeStarted() {
		setEnabled(RegisterReadWriteHandler.INSTANCE.getViewPart() != part);
	}

	@Override
	public void writeFinished() {
		if (RegisterReadWriteHandler.INSTANCE.getViewPart() != part) {
			setEnabled(true);
		} else {
			setEnabled(!ScheduleManager.INSTANCE.isRunning());
		}
	}

	@Override
	public void updateState() {
		// While a schedule runs, only the view that owns it loses the action; with no schedule
		// every instance is turned back on.
		if (ScheduleManager.INSTANCE.isRunning()) {
			setEnabled(ScheduleManager.INSTANCE.getViewPart() != part);
		} else {
			setEnabled(true);
		}
	}

}
