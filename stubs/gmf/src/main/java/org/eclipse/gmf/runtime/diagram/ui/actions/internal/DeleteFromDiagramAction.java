/*
 * Stand-in for GMF's org.eclipse.gmf.runtime.diagram.ui.actions.internal.DeleteFromDiagramAction (GMF's diagram
 * runtime is not served): an action on the edit parts selected in a diagram part. Running it executes the
 * subclass's command on the part's command stack.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public abstract class DeleteFromDiagramAction extends Action {

	private final IWorkbenchPart workbenchPart;

	private Request targetRequest;

	public DeleteFromDiagramAction(IWorkbenchPart part) {
		super("Delete From Diagram");
		this.workbenchPart = part;
	}

	/**
	 * @return the request sent to the selected edit parts
	 */
	protected abstract Request createTargetRequest();

	/**
	 * @return the command the action executes
	 */
	protected abstract Command getCommand();

	protected Request getTargetRequest() {
		if (targetRequest == null) {
			targetRequest = createTargetRequest();
		}
		return targetRequest;
	}

	protected String getLabel() {
		return getText();
	}

	/**
	 * @return the selected edit parts that understand the target request
	 */
	protected List createOperationSet() {
		List<EditPart> result = new ArrayList<EditPart>();
		ISelection selection = workbenchPart.getSite().getSelectionProvider().getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				if (element instanceof EditPart && ((EditPart) element).understandsRequest(getTargetRequest())) {
					result.add((EditPart) element);
				}
			}
		}
		return result;
	}

	public void run() {
		Command command = getCommand();
		if (command == null || !command.canExecute()) {
			return;
		}
		CommandStack stack = workbenchPart.getAdapter(CommandStack.class);
		if (stack != null) {
			stack.execute(command);
		} else {
			command.execute();
		}
	}
}
