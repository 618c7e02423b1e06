package org.obvelin.tools.register.ui.assistant;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.widgets.Control;

/**
 * The content proposal adapter of the tool's auto-complete fields. With a null key stroke and
 * null auto-activation characters, every typed character opens the proposal popup.
 */
public class HisiContentProposalAdapter extends ContentProposalAdapter {

	public HisiContentProposalAdapter(Control control,
			IControlContentAdapter controlContentAdapter,
			IContentProposalProvider proposalProvider, KeyStroke keyStroke,
			char[] autoActivationCharacters) {
		super(control, controlContentAdapter, proposalProvider, keyStroke,
				autoActivationCharacters);
	}

}
