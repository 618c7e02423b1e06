package org.obvelin.tools.modeling.project;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;

/**
 * Agent for a Node.
 */
public interface INodeAgent extends IAdaptable {

	/**
	 * get the image of this agent.
	 * 
	 * @return the Image
	 */
	Image getImage();

	/**
	 * get the name of this agent.
	 * 
	 * @return the name.
	 */
	String getName();

	/**
	 * get the type name of this agent.
	 * 
	 * @return the type name.
	 */
	String getTypeName();

	/**
	 * get the description of this agent. for tips on tree.
	 * 
	 * @return the description string.
	 */
	String getDescription();

	/**
	 * check this agent's children. if children are desynchronized, reload it.
	 * 
	 * @see org.obvelin.tools.modeling.explorer.Status
	 */
	void checkChildren();

	/**
	 * check this agent is folder or not.
	 * 
	 * @return true, if it is a folder. false, otherwise.
	 */
	boolean isFolder();

	/**
	 * check this agent is existed or not.
	 * 
	 * @return true, if it is. false, otherwise.
	 */
	boolean isExists();
}
