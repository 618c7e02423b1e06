/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.CreateEditPoliciesOperation (GMF's
 * diagram runtime is not served): the operation an edit-policy provider answers to; only its type is tested.
 */
package org.eclipse.gmf.runtime.diagram.ui.services.editpolicy;

import org.eclipse.gmf.runtime.common.core.service.IOperation;

public class CreateEditPoliciesOperation implements IOperation {
}
