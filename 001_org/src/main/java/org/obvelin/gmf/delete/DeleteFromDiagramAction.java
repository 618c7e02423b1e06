/*
 * Builds the delete action's command by sending a plain REQ_DELETE group request to each edit part
 * in the operation set. It gathers the answers into one compound command.
 */
package org.obvelin.gmf.delete;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.ui.IWorkbenchPart;

public class DeleteFromDiagramAction extends org.eclipse.gmf.runtime.diagram.ui.actions.internal.DeleteFromDiagramAction {

	/**
	 * @param part
	 */
	public DeleteFromDiagramAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Always return Delete Request
	 */
	@SuppressWarnings("unused")
    protected Request createTargetRequest() {
		return new GroupRequest(RequestConstants.REQ_DELETE);
	}

	/**
	 * return Delete Command
	 */
	@SuppressWarnings("unchecked")
  protected Command getCommand() {
		List objects = createOperationSet();
		CompoundCommand deleteCC = new CompoundCommand(getLabel());
		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			EditPart editPart = (EditPart) iter.next();
			// Every part answers the same target request. CompoundCommand.add skips a null
			// command, so parts that give no command add no entry.
			Command command = editPart.getCommand(getTargetRequest());
			deleteCC.add(command);
		}
		return deleteCC;
	}

}
