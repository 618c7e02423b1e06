/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.diagram.ui.editpolicies.ComponentEditPolicy (GMF's diagram runtime
 * is not served): the delete policy of a diagram element. A delete request removes the host's notation view, and
 * its semantic element too while shouldDeleteSemantic() says so.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.notation.View;

public class ComponentEditPolicy extends org.eclipse.gef.editpolicies.ComponentEditPolicy {

	/**
	 * @return whether deleting the view also deletes the element it shows
	 */
	protected boolean shouldDeleteSemantic() {
		return true;
	}

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		if (!(getHost() instanceof IGraphicalEditPart)) {
			return null;
		}
		View view = ((IGraphicalEditPart) getHost()).getNotationView();
		if (view == null) {
			return null;
		}
		Command command = new RemoveCommand(view);
		if (shouldDeleteSemantic() && view.getElement() != null) {
			command = command.chain(new RemoveCommand(view.getElement()));
		}
		return command;
	}

	/**
	 * Removes an object from the list holding it (its container's feature or its resource); undo puts it back
	 * at the same index.
	 */
	private static class RemoveCommand extends Command {
		private final EObject object;
		private List<Object> owner;
		private int index;

		RemoveCommand(EObject object) {
			super("Delete");
			this.object = object;
		}

		@SuppressWarnings("unchecked")
		private List<Object> owningList() {
			if (object.eContainer() != null) {
				Object value = object.eContainer().eGet(object.eContainmentFeature());
				return value instanceof List ? (List<Object>) value : null;
			}
			return object.eResource() == null ? null : (List<Object>) (List<?>) object.eResource().getContents();
		}

		public boolean canExecute() {
			return owningList() != null;
		}

		public void execute() {
			owner = owningList();
			index = owner.indexOf(object);
			owner.remove(index);
		}

		public void undo() {
			owner.add(index, object);
		}
	}
}
