/*
 * Installs the local component edit policy on edit parts when GMF asks for edit policies. provides
 * accepts only a CreateEditPoliciesOperation, and createEditPolicies then registers the policy.
 * The listener methods do nothing, so this provider never reports a change.
 */
package org.obvelin.gmf.delete;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.common.core.service.IProviderChangeListener;
import org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.CreateEditPoliciesOperation;
import org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.IEditPolicyProvider;

public class ComponentEditPolicyProvider implements IEditPolicyProvider {

  public ComponentEditPolicyProvider() {
    super();
  }

  @SuppressWarnings("unused")
  public void createEditPolicies(EditPart editPart) {
    // The key matches the GEF component role, so any component policy already installed under that
    // role is replaced.
    editPart.installEditPolicy("ComponentEditPolicy", new org.obvelin.gmf.delete.ComponentEditPolicy());
  }

  @SuppressWarnings("unused")
  public boolean provides(IOperation operation) {
    return operation instanceof CreateEditPoliciesOperation;
  }

  @SuppressWarnings("unused")
  public void addProviderChangeListener(IProviderChangeListener listener) {
  }

  @SuppressWarnings("unused")
  public void removeProviderChangeListener(IProviderChangeListener listener) {
  }
}
