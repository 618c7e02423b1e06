/*
 * Attaches JFace content assist to a control so typing offers completions from a string list. The
 * constructor builds a prefix-filtering proposal provider and a HisiContentProposalAdapter around
 * it. The listener, setProposals and isOpened methods delegate to those two objects, so changing
 * the list through setProposals takes effect the next time proposals are shown.
 */
package org.obvelin.tools.register.ui.assistant;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.widgets.Control;

public class AutoCompleteField {
	private ContentProposalAdapter adapter;
	private SimpleContentProposalProvider proposalProvider;

	public void addContentProposalListener(IContentProposalListener listener) {
		adapter.addContentProposalListener(listener);
	}

	public void removeContentProposalListener(IContentProposalListener listener) {
		adapter.removeContentProposalListener(listener);
	}

	public AutoCompleteField(Control control,
			IControlContentAdapter controlContentAdapter, String[] proposals) {
		proposalProvider = new SimpleContentProposalProvider(proposals);
		// With filtering on, the provider offers only proposals that start with the control's
		// current content.
		proposalProvider.setFiltering(true);
		// Passing null for both the keystroke and the activation characters means, in the base
		// JFace adapter, that any alphanumeric key opens the popup.
		adapter = new HisiContentProposalAdapter(control,
				controlContentAdapter, proposalProvider, null, null);
		// Keys typed while the popup is open still reach the control.
		adapter.setPropagateKeys(true);
		// Accepting a proposal replaces the whole control content rather than inserting at the
		// caret.
		adapter
				.setProposalAcceptanceStyle(
						ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	public void setProposals(String[] proposals) {
		proposalProvider.setProposals(proposals);
	}

	public boolean isOpened() {
		return adapter.isProposalPopupOpen();
	}
}
