/*
 * Builds the explorer view: a search field and an address checkbox above a single-selection tree
 * of the chips loaded from the chip-home folder. Chips are loaded when the view is created and on
 * reloadChip. A background job then checks each chip's identity registers against the board of the
 * active connection and redraws the tree on the UI thread. The chips field is shared by the tree,
 * the search and the double-click handler. Only chips whose validation flag is set give search
 * hits or can be added as a whole.
 */
package org.obvelin.tools.register.ui.views;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.exceptions.ConnectorClosedException;
import org.obvelin.exceptions.NullResultException;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.exceptions.TimeoutException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.Preferences;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.log.HiRegLogger;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.utils.XmlDataLoader;
import org.obvelin.tools.register.validation.Validation;

/**
 * The tree of the chips found in the chip home. A chip shows its module groups only once the
 * connected board has answered its identity registers.
 */
public class RegisterExplorer extends ViewPart {

	public static final String ID = RegisterExplorer.class.getName();

	static Logger logger = LogManager.getLogger(RegisterExplorer.class);

	private TreeViewer treeViewer;

	private Text searchText;

	private Button addressButton;

	/**
	 * Starts empty so activeConnectionChanged and showChips can run before the first load;
	 * reloadChip replaces the whole list instead of changing it.
	 */
	private List<Chip> chips = new ArrayList<Chip>();

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		searchText = new Text(parent, SWT.SEARCH | SWT.BORDER);
		searchText.setMessage(Messages.RegisterExplorer_SearchName_Text);
		searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// On a Text, widgetDefaultSelected fires when Enter is pressed, so the search runs on
		// Enter and not on each keystroke.
		searchText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				search();
			}
		});
		addressButton = new Button(parent, SWT.CHECK);
		addressButton.setText(Messages.RegisterExplorer_searchByAddress);
		addressButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the hint text changes here; the current text is searched in the new mode
				// the next time Enter is pressed.
				searchText.setMessage(addressButton.getSelection() ? Messages.RegisterExplorer_addressLabelText
						: Messages.RegisterExplorer_SearchName_Text);
			}
		});

		treeViewer = new TreeViewer(parent, SWT.VIRTUAL | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		treeViewer.setUseHashlookup(true);
		treeViewer.setContentProvider(new RegisterExplorerProvider());
		treeViewer.setLabelProvider(new RegisterExplorerLableProvider());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (element instanceof Register) {
					// Only Register nodes update the description view; selecting any other node
					// leaves it as it was.
					IDEHelper.updateDescptionView((Register) element);
				}
			}
		});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				addRegisters(((IStructuredSelection) event.getSelection()).getFirstElement());
			}
		});
		// Registering the viewer as the site's selection provider makes the tree's selection
		// visible to other workbench parts.
		getSite().setSelectionProvider(treeViewer);
		// This runs last because showChips needs treeViewer to exist.
		reloadChip();
	}

	/**
	 * Loads every chip file of the chip home. Files that cannot be loaded are reported and
	 * collected in failed.
	 */
	static List<Chip> loadChips(File chipHome, List<File> failed) {
		List<Chip> result = new ArrayList<Chip>();
		File[] files = chipHome.listFiles();
		// listFiles gives null when the path is not a readable directory; the result is then no
		// chips at all.
		if (files == null) {
			return result;
		}
		// Sorting by path keeps the tree order the same whatever order the file system lists the
		// files in.
		Arrays.sort(files);
		for (File file : files) {
			// Subfolders are skipped, so only files directly in the chip home are read.
			if (!file.isFile()) {
				continue;
			}
			Chip chip = null;
			try {
				chip = XmlDataLoader.loadChip(file);
			} catch (Exception e) {
				logger.error("Failed to load chip file " + file, e);
				HiRegLogger.warningln(e.getMessage());
			}
			// A loader exception and a null result both count as failed, and a bad file does not
			// stop the files after it.
			if (chip == null) {
				failed.add(file);
			} else {
				result.add(chip);
			}
		}
		return result;
	}

	/**
	 * The chip that the connected board was validated against, or null.
	 */
	public Chip getCurrentChip() {
		// Chips are checked in list order, so if several are validated, the first one loaded wins.
		for (Chip chip : chips) {
			if (chip.isValidation()) {
				return chip;
			}
		}
		return null;
	}

	public void reloadChip() {
		// The failed list is thrown away; loadChips has already logged and reported each failure.
		chips = loadChips(new File(Preferences.getChipHome()), new ArrayList<File>());
		showChips(chips);
		activeConnectionChanged();
	}

	/**
	 * Validates each chip's identity registers against the board of the active connection.
	 */
	public void activeConnectionChanged() {
		final IConnection<?> connection = ConnectionManager.INSTANCE.getActiveConnection();
		// With no connection, a closed connection or no chips, nothing is validated and the
		// description set by showChips stays.
		if (connection == null || !connection.isConnected() || chips.isEmpty()) {
			return;
		}
		setContentDescription(Messages.RegisterExplorer_Connecting);
		// The job validates this captured list; the UI callback below reads the field, which
		// reloadChip may have replaced in the meantime.
		final List<Chip> toValidate = chips;
		Job job = new Job(Messages.RegisterExplorer_Connecting) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				validate(connection, toValidate);
				// The tree and the description are SWT widgets, so the redraw goes back to the UI
				// thread. It is skipped if the view was closed while the job ran.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!treeViewer.getControl().isDisposed()) {
							showChips(chips);
						}
					}
				});
				// Failures are reported inside validate, so the job always ends with OK.
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Sets each chip's validation from its identity registers on the board and reports the
	 * failures.
	 */
	private static void validate(IConnection<?> connection, List<Chip> chips) {
		boolean found = false;
		for (Chip chip : chips) {
			boolean valid = false;
			try {
				// Known failures each get their own warning; any other exception is also logged
				// with its stack trace.
				valid = Validation.INSTANCE.validation(connection, chip.getIdentities(), 0, 4);
			} catch (ConnectorClosedException e) {
				HiRegLogger.warningln(Messages.ChipValidation_Connection_has_been_closed);
			} catch (NullResultException e) {
				HiRegLogger.warningln(Messages.ChipValidation_NullResultException);
			} catch (TimeoutException e) {
				HiRegLogger.warningln(Messages.ChipValidation_TimeoutException);
			} catch (RemoteNoResponseException e) {
				HiRegLogger.warningln(Messages.ChipValidation_RemoteNoResponseException);
			} catch (IOException e) {
				HiRegLogger.warningln(Messages.ChipValidation_IOException);
			} catch (Exception e) {
				logger.error("Failed to validate " + chip.getName(), e);
				HiRegLogger.warningln(Messages.ChipValidation_Failed_To_Validate_Device_And_Chip_ID);
			}
			// Set after the try, so every chip gets a new flag each round. A chip that could not
			// be checked is marked invalid rather than keeping its old flag.
			chip.setValidation(valid);
			// For example, with three chips of which only the second validates, found ends true
			// and no "cannot find chip" warning is given.
			found |= valid;
		}
		if (!found) {
			HiRegLogger.warningln(Messages.ChipValidation_Cannot_Find_Chip);
		}
	}

	private void showChips(List<?> input) {
		// The message depends on the chips field, not on input. Possible results are no chips
		// loaded, chips but none validated, or no message.
		if (chips.isEmpty()) {
			setContentDescription(Messages.RegisterExplorer_No_Chip_Found);
		} else if (getCurrentChip() == null) {
			setContentDescription(Messages.RegisterExplorer_No_Chip_Available);
		} else {
			setContentDescription("");
		}
		treeViewer.setInput(input);
	}

	/**
	 * Shows the registers of the valid chips whose name contains the text, or whose address is
	 * the text; an empty text shows the chips again.
	 */
	private void search() {
		String text = searchText.getText().trim();
		// Text made only of blanks trims to empty and restores the chip tree.
		if (text.isEmpty()) {
			showChips(chips);
			return;
		}
		List<Register> found = new ArrayList<Register>();
		for (Chip chip : chips) {
			if (!chip.isValidation()) {
				continue;
			}
			for (ModuleGroup moduleGroup : chip.getModuleGroups()) {
				for (Register register : IDEHelper.getAllRegisters(moduleGroup, moduleGroup.isI2cSupport())) {
					if (matches(register, text)) {
						found.add(register);
					}
				}
			}
		}
		// The hits become flat top-level nodes of the tree; no hits leaves the tree empty.
		treeViewer.setInput(found);
	}

	private boolean matches(Register register, String text) {
		// With the box unchecked, the match is a case-insensitive substring test; for example
		// "ctrl" matches a name containing "SYSCTRL".
		if (!addressButton.getSelection()) {
			// registers of a group take the group's name, as the editor shows them
			String name = register.getContainer() == null ? register.getName()
					: register.getContainer().getRegisterGroupDefine().getName();
			// A register without a name never matches.
			return name != null && name.toLowerCase().contains(text.toLowerCase());
		}
		try {
			// Text that toLong cannot parse, or a register whose address cannot be read, throws
			// and counts as no match.
			return DataHelper.getAddressLong(register) == DataHelper.toLong(text);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Adds the registers under the element to the register editor, or to the I2C view for an I2C
	 * module group.
	 */
	private void addRegisters(Object element) {
		if (element == null) {
			return;
		}
		// While ScheduleManager reports a run, nothing is added and the user gets a warning
		// instead.
		if (ScheduleManager.INSTANCE.isRunning()) {
			MessageDialog.openWarning(getSite().getShell(), Messages.Warning,
					Messages.RegisterExplorer_DoubleClick_AutoReading_Working);
			return;
		}
		if (element instanceof Chip) {
			Chip chip = (Chip) element;
			// A chip that was not validated is ignored without a message; a validated chip is
			// added only after the user confirms.
			if (!chip.isValidation() || !MessageDialog.openConfirm(getSite().getShell(), Messages.Add_All_Chip,
					Messages.Add_All_ConfirmMessage)) {
				return;
			}
			// A whole chip is split between two views: getAllRegisters with false goes to the
			// editor and getAllI2CRegisters to the I2C view.
			addToEditor(IDEHelper.getAllRegisters(chip, false));
			addToI2CView(IDEHelper.getAllI2CRegisters(chip));
			return;
		}
		List<Register> registers;
		if (element instanceof Register) {
			registers = Arrays.asList((Register) element);
		} else if (element instanceof RegisterGroup) {
			registers = IDEHelper.getAllRegisters((RegisterGroup) element);
		} else if (element instanceof Module) {
			registers = IDEHelper.getAllRegisters((Module) element);
		} else {
			// Any element not matched above is cast to ModuleGroup.
			ModuleGroup moduleGroup = (ModuleGroup) element;
			registers = IDEHelper.getAllRegisters(moduleGroup, moduleGroup.isI2cSupport());
		}
		// One check on the element decides where all of its registers go; the registers are not
		// sorted one by one.
		if (IDEHelper.isI2CSupport(element)) {
			addToI2CView(registers);
		} else {
			addToEditor(registers);
		}
	}

	private void addToEditor(List<Register> registers) {
		// An empty list does not bring the view forward. The registers are added only if
		// bringToTop yields the editor view, and updateModel then gets null with the list.
		if (!registers.isEmpty() && IDEHelper.bringToTop(RegisterEditorView2.ID) instanceof RegisterEditorView2) {
			((RegisterEditorView2) IDEHelper.getViewPart(RegisterEditorView2.ID)).updateModel(null, registers);
		}
	}

	private void addToI2CView(List<Register> registers) {
		if (!registers.isEmpty() && IDEHelper.bringToTop(I2CView.ID) instanceof I2CView) {
			((I2CView) IDEHelper.getViewPart(I2CView.ID)).updateModel(null, registers);
		}
	}

	@Override
	public void setFocus() {
		// Keyboard focus goes to the tree, not to the search field.
		treeViewer.getControl().setFocus();
	}
}
