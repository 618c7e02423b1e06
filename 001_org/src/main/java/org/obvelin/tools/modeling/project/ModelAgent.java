/*
 * Shows a model element in the explorer tree by asking the ProjectManager about the node's URI for
 * its name, type name and image. When NodeAgent.checkChildren finds the node desynchronized,
 * children are loaded through the manager.
 */
package org.obvelin.tools.modeling.project;

import org.eclipse.swt.graphics.Image;
import org.obvelin.tools.modeling.explorer.Node;

/**
 * A CompositeAgent for EObject.
 */
public class ModelAgent extends DynamicNodeAgent {

	public ModelAgent(ProjectManager projectHolder, Node node) {
		super(projectHolder, node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.INodeAgent#getName()
	 */
	public String getName() {
		return getProjectManager().getName(getNode().getUri());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.INodeAgent#getTypeName()
	 */
	public String getTypeName() {
		return getProjectManager().getTypeName(getNode().getUri());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.INodeAgent#getImage()
	 */
	public Image getImage() {
		return getProjectManager().getImage(getNode().getUri());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.NodeAgent#loadChildren()
	 */
	protected void loadChildren() {
		// The manager returns false when the node has no URI or container, the object does not
		// resolve, or no rule matches; resetChildren then keeps only static nodes.
		if (!getProjectManager().loadChildren(getNode())) {
			resetChildren();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.INodeAgent#isFolder()
	 */
	public boolean isFolder() {
		// Reflects only children already loaded; this check does not itself trigger loading.
		return !getNode().getChildren().isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.INodeAgent#getDescription()
	 */
	public String getDescription() {
		return getTypeName() + " " + getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.obvelin.tools.modeling.project.INodeAgent#isExists()
	 */
	public boolean isExists() {

		try {
			// getObject returns null when the URI no longer resolves, so the element counts as
			// gone.
			if (getProjectManager().getObject(getNode().getUri()) != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

}
