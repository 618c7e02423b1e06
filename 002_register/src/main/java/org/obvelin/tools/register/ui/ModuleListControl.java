/*
 * Shows a scrollable two-column grid of radio buttons, one per entry in the module list, and
 * passes a button's selection on as an SWT.Selection event from this control, with the Module in
 * event.data. Callers fill the list from getModules and then call refreshModuleControl, which
 * rebuilds the buttons and flags the scroll area for resizing. The next paint measures the first
 * button and sets the minimum scroll height and the scroll increment. The row height is a static
 * shared by all instances.
 */
package org.obvelin.tools.register.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.Others;

public class ModuleListControl extends Composite {
	private Button[] moduleButton = new Button[0];

	private List<Module> modules = new ArrayList<Module>();

	/**
	 * Starts at 21, is replaced by the text height of a sample string in the first constructor,
	 * and is replaced by button height plus vertical spacing after each resize.
	 */
	private static int MODULE_ITEM_HEIGHT = 21;

	private Composite scrollContent;

	/**
	 * Set by refreshModuleControl and cleared by the paint listener, so the height is worked out
	 * once per rebuild.
	 */
	private boolean neadToResize = true;

	private ScrolledComposite scrollableComposite;
	/**
	 * Static, so only the first instance ever measures text.
	 */
	static boolean first = true;

	public ModuleListControl(Composite parent, int style) {
		super(parent, style);
		if (first) {
			first = false;
			GC gc = new GC(parent);
			Point size = gc.textExtent("Hello");
			MODULE_ITEM_HEIGHT = size.y;
			gc.dispose();
		}
		this.setLayout(new FillLayout());
		createContent(this);
	}

	/**
	 * One listener is shared by every button of this instance and is removed before each button is
	 * disposed.
	 */
	public Listener selectionListener = new Listener() {
		public void handleEvent(Event event) {
			Button b = Button.class.cast(event.widget);
			// A click also fires on the radio button it deselects; only the selected one is passed on.
			if (!b.getSelection()) {
				return;
			}
			// Each button stores its module under its own text as the key, so the text retrieves
			// it.
			Object data = b.getData(b.getText());
			Event e = new Event();
			e.data = data;
			e.widget = ModuleListControl.this;
			notifyListeners(SWT.Selection, e);
		}
	};

	private void createContent(Composite parent) {
		scrollableComposite = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.BORDER);
		scrollableComposite.setExpandHorizontal(true);
		scrollableComposite.setExpandVertical(true);
		scrollableComposite.setMinWidth(200);
		ScrollBar verticalBar = scrollableComposite.getVerticalBar();
		verticalBar.setIncrement(MODULE_ITEM_HEIGHT);
		scrollContent = new Composite(scrollableComposite, SWT.NULL);
		scrollContent.setLayout(new GridLayout(2, false));
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		scrollContent.setLayoutData(layoutData);
		scrollableComposite.setContent(scrollContent);
		// Computes the scrollable height once the buttons have been laid out
		scrollContent.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (neadToResize) {
					Control[] children = scrollContent.getChildren();
					int height = 0;
					if (children.length > 0) {
						height = children[0].getBounds().height;
					}
					// With no buttons, or a first button not yet sized, the minimum height becomes
					// 0 and the flag is still cleared.
					if (height == 0) {
						scrollableComposite.setMinHeight(height);
						neadToResize = false;
						return;
					} else {
						// Two buttons per row, rounded up: 5 buttons give 3 rows. With a height of
						// 20, spacing of 5 and margins of 5 and 5, space is 15 + 60 + 10 = 85.
						int rowSize = (children.length + 1) / 2;
						GridLayout layout = (GridLayout) scrollContent.getLayout();
						int space = layout.verticalSpacing * rowSize + height * rowSize + layout.marginBottom + layout.marginTop;
						MODULE_ITEM_HEIGHT = height + layout.verticalSpacing;
						scrollableComposite.getVerticalBar().setIncrement(MODULE_ITEM_HEIGHT);
						scrollableComposite.setMinHeight(space);
						neadToResize = false;
						scrollContent.layout();
						scrollableComposite.redraw();
					}
				}
			}
		});
	}

	public void refreshModuleControl() {
		for (int i = 0; i < moduleButton.length; i++) {
			if (moduleButton[i] != null) {
				moduleButton[i].removeListener(SWT.Selection, selectionListener);
				moduleButton[i].dispose();
				moduleButton[i] = null;
			}
		}
		List<String> toremove = new ArrayList<String>();
		// Buttons follow list order, with text from getButtonTextKey.
		moduleButton = new Button[getModules().size()];
		String key = "";
		for (int i = 0; i < moduleButton.length; ++i) {
			moduleButton[i] = new Button(scrollContent, SWT.RADIO);
			Module module = getModules().get(i);
			key = getButtonTextKey(module);
			toremove.remove(key);
			moduleButton[i].setText(key);
			moduleButton[i].setData(key, module);
			moduleButton[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			moduleButton[i].addListener(SWT.Selection, selectionListener);
		}
		// The scroll height is recomputed on the next paint of the content.
		neadToResize = true;
		scrollContent.layout();
		scrollableComposite.redraw();
		getParent().layout(true);
	}

	/**
	 * An Others module shows only its base address. Any other module shows its container name with
	 * the base address in parentheses.
	 */
	String getButtonTextKey(final Module module) {
		if (module instanceof Others) {
			return module.getBaseAddress();
		}
		return module.getContainer().getName() + " (" + module.getBaseAddress() + ")";
	}

	public List<Module> getModules() {
		return modules;
	}

	/**
	 * setSelection sends no Selection event, so listeners are not notified of the cleared state.
	 */
	public void removeSelection() {
		for (int i = 0; i < moduleButton.length; ++i) {
			if (moduleButton[i] != null) {
				moduleButton[i].setSelection(false);
			}
		}
	}
	
}
