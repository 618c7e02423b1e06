/*
 * Provides the filter and search panel for a register view, built from three bordered areas: a
 * name-or-address search field with auto-completion, an all-or-changed-only radio pair, and a
 * scrollable two-column list of module check buttons. fillModuleList derives the modules from the
 * VisualModel's registers, and fillModuleControl rebuilds the buttons, keeping each module's
 * checked state in a map keyed by the button text. Button clicks and searches are passed to the
 * model's ISearchListener. The constructor's order matters: createContents creates scrollContent
 * before fillModuleControl uses it, and installNameTextFieldAssist creates autoComplete, which
 * updateAssistant skips while it is null.
 */
package org.obvelin.tools.register.ui.views;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.model.ISearchListener;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.Others;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.model.VisualModel;
import org.obvelin.tools.register.ui.assistant.AutoCompleteField;

public class RegisterShowControlEditor extends Composite {

	/**
	 * Parallel to modules by index; getSelectedModules relies on button i standing for
	 * modules.get(i).
	 */
	private Button[] moduleButton = new Button[0];
	private boolean byName = true;
	VisualModel visualModel = null;
	private List<Module> modules = new ArrayList<Module>();
	private Composite scrollContent;
	private ScrolledComposite scrollableComposite;
	/**
	 * The 21 is replaced in the constructor by a measured text height and later by the paint
	 * listener with a row height plus spacing; it serves as the scroll increment.
	 */
	private int MODULE_ITEM_HEIGHT = 21;
	private Text locatetext;
	private AutoCompleteField autoComplete;
	/**
	 * Set on every rebuild and cleared by the paint listener once it has recomputed the scrolled
	 * content's minimum height.
	 */
	private boolean neadToResize = true;
	/**
	 * Survives button rebuilds, so a module keeps its check when the list is refilled; keys come
	 * from getButtonTextKey.
	 */
	private HashMap<String, Boolean> checkedSTate = new HashMap<String, Boolean>();

	public RegisterShowControlEditor(VisualModel visualModel, Composite parent, int style) {
		super(parent, style);
		this.visualModel = visualModel;
		setLayout(new GridLayout(3, false));
		// The height of a sample string in the parent's font sizes the module list before any
		// button exists; the GC holds a native resource and is disposed at once.
		GC gc = new GC(parent);
		Point extent = gc.textExtent("Hello");
		MODULE_ITEM_HEIGHT = extent.y;
		gc.dispose();
		// Create various parts
		createContents(this);
		// modules is still empty here, so this only prepares an empty button array and triggers a
		// layout.
		fillModuleControl();
		installNameTextFieldAssist();
	}

	private void fillModuleControl() {
		// Old buttons are disposed before new ones are made, since each rebuild creates fresh
		// widgets in scrollContent.
		for (int i = 0; i < moduleButton.length; i++) {
			if (moduleButton[i] != null) {
				moduleButton[i].dispose();
				moduleButton[i] = null;
			}
		}

		// states of modules that are no longer listed get dropped below
		Set<String> keySet = checkedSTate.keySet();
		List<String> toremove = new ArrayList<String>();
		// Copying the keys lets the loop below strike out every key still listed without editing
		// the map's live key view; whatever remains is stale.
		toremove.addAll(keySet);

		moduleButton = new Button[modules.size()];
		String key = "";
		for (int i = 0; i < moduleButton.length; i++) {
			moduleButton[i] = new Button(scrollContent, SWT.CHECK);
			Module module = modules.get(i);
			key = getButtonTextKey(module);
			toremove.remove(key);

			moduleButton[i].setText(key);

			Boolean checked = checkedSTate.get(key);
			// A module seen for the first time starts checked and is recorded, so it is shown by
			// default.
			if (null == checked) {
				checked = true;
				checkedSTate.put(key, checked);
			}
			moduleButton[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			moduleButton[i].setSelection(checked);
			// One shared listener serves every button; it does not care which button fired.
			moduleButton[i].addListener(SWT.Selection, moduleSelectionListener);
		}

		for (int i = 0; i < toremove.size(); i++) {
			checkedSTate.remove(toremove.get(i));
		}

		// Makes the next paint of scrollContent recompute the scroll height for the new number of
		// buttons.
		neadToResize = true;
		scrollContent.layout();
		scrollableComposite.redraw();
	}

	/**
	 * The key is both the button label and the checked-state key: a module in a container named
	 * Core with base address B0 gives "Core (B0)", while an Others entry uses its base address
	 * alone.
	 */
	String getButtonTextKey(Module module) {
		if (module instanceof Others) {
			return module.getBaseAddress();
		} else {
			return module.getContainer().getName() + " (" + module.getBaseAddress() + ")";
		}
	}

	private Listener moduleSelectionListener = new Listener() {
		public void handleEvent(Event event) {
			// Pushes the current selection to the listener first, then refreshes the proposals to
			// match.
			handleFilterModules();
			updateAssistant();
		}
	};

	/**
	 * The three areas fill the three columns of this composite's GridLayout in creation order:
	 * search, visibility options, module filter.
	 */
	private void createContents(Composite parent) {
		// find
		Composite searhControl = createSearhArea(parent);
		GridData searchControlLayoutData = new GridData(GridData.FILL_BOTH);
		searchControlLayoutData.verticalAlignment = SWT.FILL;
		searhControl.setLayoutData(searchControlLayoutData);

		// show all or changed.
		Composite visibleOptionControl = createVisibleOptionControl(parent);
		GridData layoutData = new GridData(GridData.FILL_VERTICAL);
		layoutData.minimumWidth = 50;
		visibleOptionControl.setLayoutData(layoutData);

		// module filter
		Composite moduleControl = createModuleControl(parent);
		moduleControl.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	private Composite createModuleControl(Composite parent) {
		Composite control = new Composite(parent, SWT.BORDER);
		control.setLayout(new GridLayout(2, false));
		scrollableComposite = new ScrolledComposite(control, SWT.V_SCROLL | SWT.BORDER);
		GridData scrollableLayoutData = new GridData(GridData.FILL_BOTH);
		// Shows about three rows before the vertical bar is needed.
		scrollableLayoutData.heightHint = MODULE_ITEM_HEIGHT * 3;
		scrollableComposite.setLayoutData(scrollableLayoutData);

		scrollableComposite.setExpandHorizontal(true);
		scrollableComposite.setExpandVertical(true);
		scrollableComposite.setMinWidth(200);
		ScrollBar verticalBar = scrollableComposite.getVerticalBar();
		verticalBar.setIncrement(MODULE_ITEM_HEIGHT);

		scrollContent = new Composite(scrollableComposite, SWT.NONE);
		scrollContent.setLayout(new GridLayout(2, false));
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		scrollContent.setLayoutData(layoutData);
		scrollableComposite.setContent(scrollContent);
		// The height needs laid-out buttons, so it is computed on paint rather than at rebuild
		// time, and only once per rebuild thanks to the flag.
		scrollContent.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (neadToResize) {
					Control[] children = scrollContent.getChildren();
					int height = 0;
					if (children.length > 0) {
						height = children[0].getBounds().height;
					}
					// With no buttons, or a first button not yet laid out, the minimum height is
					// set to zero and the flag cleared.
					if (height == 0) {
						scrollableComposite.setMinHeight(height);
						neadToResize = false;
						return;
					}
					// Two columns, so rows round up: 5 buttons give 3 rows.
					int rowSize = (children.length + 1) / 2;

					GridLayout layout = (GridLayout) scrollContent.getLayout();
					// Example: 3 rows of height 20 with spacing 5 and zero top and bottom margins
					// give 15 + 60 + 0 + 0 = 75, and the increment becomes 25.
					int space = layout.verticalSpacing * rowSize + height * rowSize + layout.marginBottom + layout.marginTop;
					MODULE_ITEM_HEIGHT = height + layout.verticalSpacing;
					scrollableComposite.getVerticalBar().setIncrement(MODULE_ITEM_HEIGHT);
					scrollableComposite.setMinHeight(space);
					neadToResize = false;
					scrollContent.layout();
					scrollableComposite.redraw();

				}
			}
		});
		// filter button
		Composite buttonCom = new Composite(control, SWT.NONE);
		buttonCom.setLayout(new GridLayout(1, true));
		GridData layoutData3 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		layoutData3.verticalAlignment = SWT.CENTER;
		layoutData3.horizontalAlignment = SWT.END;
		buttonCom.setLayoutData(layoutData3);
		Button showAllModuleButton = new Button(buttonCom, SWT.PUSH);
		showAllModuleButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		showAllModuleButton.setText(Messages.RegisterShowControlEditor_Show_All);
		showAllModuleButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Refreshes the model's changed registers, re-checks every module and rebuilds the
				// list.
				visualModel.updateChangedRegisters();
				handleShowAllModules();
				updateAssistant();
			}
		});

		return control;
	}

	private Composite createVisibleOptionControl(Composite parent) {
		Composite chooseShowRegisterCom = new Composite(parent, SWT.BORDER);
		chooseShowRegisterCom.setLayout(new GridLayout(1, false));

		// show all.
		final Button showAllButton = new Button(chooseShowRegisterCom, SWT.RADIO);
		showAllButton.setText(Messages.RegisterShowControlEditor_Show_All);
		showAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, SWT.CENTER, true, true, 1, 1));
		// The initial radio state mirrors the model's flag.
		showAllButton.setSelection(!visualModel.isShowChangedOnly());
		showAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT fires this on both selection and deselection; reading showAllButton makes
				// either event set the same value.
				visualModel.setShowChangedOnly(!showAllButton.getSelection());
				handleShowRegisters();
				updateAssistant();
			}
		});

		// changed only
		final Button showChangedButton = new Button(chooseShowRegisterCom, SWT.RADIO);
		showChangedButton.setText(Messages.RegisterShowControlEditor_Only_Changed);
		showChangedButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, SWT.CENTER, true, true, 1, 1));
		showChangedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				visualModel.setShowChangedOnly(!showAllButton.getSelection());
				// The changed set is recomputed before handleShowRegisters reads it through
				// fillModuleList.
				visualModel.updateChangedRegisters();
				handleShowRegisters();
				updateAssistant();
			}
		});

		return chooseShowRegisterCom;
	}

	private Composite createSearhArea(Composite parent) {
		Composite searchControl = new Composite(parent, SWT.BORDER);
		searchControl.setLayout(new GridLayout(2, false));
		// by name
		final Button byNameButton = new Button(searchControl, SWT.RADIO);
		byNameButton.setText(Messages.RegisterShowControlEditor_By_Name);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.verticalAlignment = SWT.FILL;
		byNameButton.setLayoutData(layoutData);
		byNameButton.setSelection(byName);
		byNameButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Both radio handlers read byNameButton, so whichever event arrives leaves byName
				// consistent.
				byName = byNameButton.getSelection();
				updateAssistant();
			}

		});
		// by address
		final Button byAddressButton = new Button(searchControl, SWT.RADIO);
		byAddressButton.setText(Messages.RegisterShowControlEditor_By_Address);
		GridData addressLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		addressLayoutData.verticalAlignment = SWT.FILL;
		byAddressButton.setLayoutData(addressLayoutData);
		byAddressButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				byName = byNameButton.getSelection();
				updateAssistant();
			}
		});

		// search control
		Composite textCom = new Composite(searchControl, SWT.NONE);
		GridData layoutData2 = new GridData(GridData.FILL_BOTH);
		layoutData2.horizontalSpan = 2;
		textCom.setLayoutData(layoutData2);
		textCom.setLayout(new GridLayout(2, false));

		Label searchLabel = new Label(textCom, SWT.NONE);
		searchLabel.setText(Messages.RegisterShowControlEditor_Value + ":");
		searchLabel.setLayoutData(new GridData());
		locatetext = new Text(textCom, SWT.BORDER);
		locatetext.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		locatetext.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

			}
		});
		locatetext.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// If the enter is pressed, Search the content
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {// enter or keypad enter
					// While the proposal popup is open, Enter accepts a proposal, and the proposal
					// listener runs the search, so it is not started here a second time.
					if (!autoComplete.isOpened()) {
						handleSearch(locatetext.getText());
					}
				}
			}
		});

		return searchControl;

	}

	protected void handleShowRegisters() {
		// Rebuilt buttons take their checks from checkedSTate, which getSelectedModules then reads
		// back.
		fillModuleList();
		updateAssistant();
		// register view show
		ISearchListener searchListener = visualModel.getSearchListener();
		if (searchListener != null) {
			searchListener.showSelectedModules(!visualModel.isShowChangedOnly(), getSelectedModules());
		}
	}

	protected void handleShowAllModules() {
		// Marks every current key checked before the rebuild so all new buttons come up selected;
		// the full modules list is then passed on.
		this.selectionAllModules();
		fillModuleList();
		updateAssistant();
		// register view show
		ISearchListener searchListener = visualModel.getSearchListener();
		if (searchListener != null) {
			searchListener.showSelectedModules(!visualModel.isShowChangedOnly(), modules);
		}
	}

	private void selectionAllModules() {
		for (int i = 0; i < moduleButton.length; i++) {
			checkedSTate.put(moduleButton[i].getText(), true);
		}

	}

	public boolean isShowAll() {
		return !visualModel.isShowChangedOnly();
	}

	protected void handleSearch(String text) {
		ISearchListener searchListener = visualModel.getSearchListener();
		if (searchListener != null) {
			// The radio choice decides which listener method gets the text; with no listener set,
			// the search does nothing.
			if (byName) {
				searchListener.handleSearchName(text);
			} else {
				searchListener.handleSearchAddress(text);
			}
		}

	}

	/**
	 * A register inside a group adds its group's module once, tested with contains; registers
	 * without a group are gathered into one Others entry placed last.
	 */
	public void fillModuleList() {
		// get all register
		boolean showChangedOnly = visualModel.isShowChangedOnly();
		Register[] rs = null;
		if (!showChangedOnly) {
			rs = visualModel.getRegisters();
		} else {
			rs = visualModel.getChangedRegisters();
		}
		modules.clear();
		List<Register> otherregisters = new ArrayList<Register>();
		for (Register r : rs) {
			RegisterGroup container = r.getContainer();
			if (container == null) {
				otherregisters.add(r);
			} else {
				Module m = container.getContainer();
				if (!modules.contains(m)) {
					modules.add(m);
				}
			}
		}
		if (!otherregisters.isEmpty()) {
			Others others = new Others();
			others.getOthers().addAll(otherregisters);
			modules.add(others);
		}

		fillModuleControl();
	}

	/**
	 * @return the filterModules
	 */
	public List<Module> getFilterModules() {
		// Returns the live list, which the next fillModuleList clears and refills.
		return modules;
	}

	protected void handleFilterModules() {
		// getSelectedModules always returns a list and is called twice here; each call syncs
		// checkedSTate from the buttons.
		if (getSelectedModules() != null) {
			ISearchListener searchListener = visualModel.getSearchListener();
			if (searchListener != null) {
				searchListener.showSelectedModules(!visualModel.isShowChangedOnly(), getSelectedModules());
			}
		}

	}

	public List<Module> getSelectedModules() {
		List<Module> selectedModules = new ArrayList<Module>();
		for (int i = 0; i < moduleButton.length; i++) {
			// The map is updated from the widget before it is read, so the result reflects what
			// the user last clicked.
			checkedSTate.put(moduleButton[i].getText(), moduleButton[i].getSelection());
			if (checkedSTate.get(moduleButton[i].getText())) {
				selectedModules.add(modules.get(i));
			}
		}
		return selectedModules;
	}

	public void updateAssistant() {
		// autoComplete is null until installNameTextFieldAssist runs, and listeners built in
		// createContents may call this earlier.
		if (autoComplete == null)
			return;
		if (byName) {
			autoComplete.setProposals(visualModel.getSearchListener().getVisibleRegisterNames());
		} else {
			// Address searches get no proposals.
			autoComplete.setProposals(new String[] {});
		}
	}

	private void installNameTextFieldAssist() {

		// Starts with no proposals; updateAssistant supplies register names.
		autoComplete = new AutoCompleteField(locatetext, new TextContentAdapter(), new String[] {});
		autoComplete.addContentProposalListener(new IContentProposalListener() {
			public void proposalAccepted(IContentProposal proposal) {
				// Accepting a proposal runs the search at once with the chosen text.
				handleSearch(proposal.getContent());
			}
		});
		updateAssistant();
	}

}
