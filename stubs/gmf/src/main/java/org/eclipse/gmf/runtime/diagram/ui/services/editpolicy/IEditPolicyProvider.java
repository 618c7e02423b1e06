/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.IEditPolicyProvider (GMF's diagram
 * runtime is not served): a provider that installs edit policies on the edit parts of a diagram.
 */
package org.eclipse.gmf.runtime.diagram.ui.services.editpolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;

public interface IEditPolicyProvider {
	/**
	 * Installs this provider's edit policies on the edit part.
	 */
	void createEditPolicies(EditPart editPart);

	/**
	 * Tells whether this provider answers the operation.
	 */
	boolean provides(IOperation operation);

	void addProviderChangeListener(IProviderChangeListener listener);

	void removeProviderChangeListener(IProviderChangeListener listener);
}
