/*
 * Shows a table of proposals in an always-on-top shell placed just below a Text field. Each edit
 * of the field recomputes the table from allProposals, filtered by case-insensitive prefix, and
 * moves the popup under the field. Enter, or a default selection in the table, copies the chosen
 * row into the field. Escape hides the popup, and the arrow keys in the field move the table
 * selection with wrap-around. The popup shell is disposed together with the field.
 */
package org.obvelin.tools.register.ui.assistant;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class PopuShell {

	/**
	 * Starts empty. While it is empty, recomputeProposals hides the popup and isValid is false.
	 */
	private String[] allProposals = new String[] {};

	/**
	 * Updates the filtered proposals based on the configured filter and then
	 * updates the table.
	 */
	private void recomputeProposals(String filterText) {
		// With nothing to offer, the popup is hidden instead of showing an empty table.
		if (allProposals.length == 0) {
			close();
		} else {
			String[] filterProposals = filterProposals(allProposals, filterText);
			updateProposalUI(filterProposals);
		}

	}

	private void updateProposalUI(String[] filterProposals) {
		if (isValid()) {
			int newCount = filterProposals.length;
			TableItem item = null;

			// Item 0 is disposed oldCount times because each disposal shifts the remaining rows
			// up. With 3 rows, indexes 0, 0, 0 remove them all, whereas getItem(i) would skip
			// rows.
			int oldCount = table.getItemCount();
			for (int i = 0; i < oldCount; i++) {
				item = table.getItem(0);
				item.dispose();
			}

			for (int i = 0; i < newCount; i++) {
				item = new TableItem(table, SWT.NONE);
				item.setText(filterProposals[i]);
			}
		}

	}

	/**
	 * Hides the popup.
	 */
	private void close() {
		popupShell.setVisible(false);
	}

	private boolean isValid() {
		// Requires a live field and at least one proposal. Both updateProposalUI and the async
		// path depend on this.
		return text != null && !text.isDisposed() && allProposals.length > 0;
	}

	/**
	 * Recompute the proposals asynchronously on the UI thread.
	 */
	private void asyncRecomputeProposals(final String filterText) {
		// Only a live field has a display to queue on. Otherwise the recompute runs at once, which
		// hides the popup when there are no proposals.
		if (isValid()) {
			text.getDisplay().asyncExec(new Runnable() {
				public void run() {
					recordCursorPosition();
					recomputeProposals(filterText);
				}
			});
		} else
			recomputeProposals(filterText);
	}

	/**
	 * Called on the UI thread just before each queued recompute. It does nothing here.
	 */
	protected void recordCursorPosition() {

	}

	/**
	 * Filter a set of proposals based on the starting string of the proposals,
	 * case-insensitive.
	 * 
	 * @param proposals
	 *            proposals to be filtered based on the match
	 * @param filterString
	 *            the String to be matched
	 * @return <code>String[]</code> matching the filter string
	 */
	private String[] filterProposals(String[] proposals, String filterString) {
		// An empty filter returns the same array, not a copy.
		if (filterString.length() == 0)
			return proposals;
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < proposals.length; i++) {
			String string = proposals[i];
			// The length check comes first so that substring cannot throw. For example, "ab"
			// matches "ABc" but not "a".
			if (string.length() >= filterString.length()
					&& string.substring(0, filterString.length())
							.equalsIgnoreCase(filterString)) {
				list.add(proposals[i]);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	private Shell popupShell;
	private Table table;
	private Text text;
	private Display display = Display.getDefault();

	public PopuShell(Text control) {
		this.text = control;
		// SWT.ON_TOP keeps the shell above other windows. FillLayout lets the table fill it.
		popupShell = new Shell(display, SWT.ON_TOP);
		popupShell.setLayout(new FillLayout());
		table = new Table(popupShell, SWT.SINGLE | SWT.V_SCROLL);

		table.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				TableItem ti[] = table.getSelection();
				if (ti.length > 0) {
					PopuShell.this.text.setText(ti[0].getText());
				}
				// Hiding comes after setText because setText fires the field's Modify listener,
				// which makes the popup visible again.
				popupShell.setVisible(false);
			}
		});

		table.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.ESC) {
					popupShell.setVisible(false);
				}
			}
		});

		text.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				switch (event.keyCode) {
				// Enter acts only while the popup is shown and a row is selected. Otherwise the
				// key is left to the field.
				case SWT.CR:
					// enter
					if (popupShell.isVisible()) {
						if (table.getSelectionIndex() != -1) {
							PopuShell.this.text.setText(table.getSelection()[0]
									.getText());
							popupShell.setVisible(false);
						}
					}
					break;
				case SWT.ESC:
					popupShell.setVisible(false);
					break;
				case SWT.ARROW_UP: {
					// With 5 rows, index 0 (or -1 when nothing is selected) becomes -1 and wraps
					// to 4. Setting doit to false stops the caret from moving in the field.
					int index = table.getSelectionIndex();
					index = index - 1;
					if (index < 0) {
						index = table.getItemCount() - 1;
					}
					if (index < table.getItemCount()) {
						table.setSelection(index);
					}
					event.doit = false;
				}
					break;
				case SWT.ARROW_DOWN: {
					int index = table.getSelectionIndex();
					// With 5 rows, index 4 wraps to (4+1)%5 = 0, and no selection (-1) goes to 0.
					index = (index + 1) % table.getItemCount();
					if (index < table.getItemCount()) {
						table.setSelection(index);
					}
					event.doit = false;
				}
					break;
				}
			}
		});

		// The popup is a top-level shell, so it is disposed with the text field.
		text.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				popupShell.dispose();
			}
		});

		text.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				String txt = PopuShell.this.text.getText();
				// Clearing the field hides the popup instead of listing every proposal.
				if (txt.length() == 0) {
					popupShell.setVisible(false);
				} else {
					recomputeProposals(PopuShell.this.text.getText());
					// pop down
					Rectangle rect = display.map(PopuShell.this.text
							.getShell(), null, PopuShell.this.text.getBounds());
					// The field's bounds are mapped from its shell to display coordinates. The
					// popup then matches the field's width, sits directly below it and is 150
					// pixels tall.
					popupShell.setBounds(rect.x, rect.y + rect.height,
							rect.width, 150);
					popupShell.setVisible(true);
				}
			}
		});

		// Seeds the table with 20 rows, a-0 to a-19. They stay until updateProposalUI replaces the
		// items.
		for (int i = 0; i < 20; i++) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText("a-" + i);
		}

	}

}
