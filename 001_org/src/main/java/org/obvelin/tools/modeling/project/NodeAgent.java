package org.obvelin.tools.modeling.project;

import java.util.Collection;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.IContributorResourceAdapter;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.explorer.Status;

/**
 * Acts as a node's composite agent
 */
public abstract class NodeAgent implements INodeAgent,
		IContributorResourceAdapter {

	/** my node */
	protected Node node;

	/** holder */
	private ProjectManager projectManager;

	/**
	 * Constructor
	 * 
	 * @param projectManager
	 *            a ProjectHolder
	 * @param node
	 *            a node
	 */
	public NodeAgent(ProjectManager projectManager, Node node) {
		this.projectManager = projectManager;
		this.node = node;
	}

	/**
	 * Check children
	 */
	public final void checkChildren() {
		// Marking the node synchronized before loading means a reload that fails or recurses is
		// not retried on the next check.
		if (node.getStatus() == Status.DESYNCHRONIZED_LITERAL) {
			node.setStatus(Status.SYNCHRONIZED_LITERAL);
			loadChildren();
		}
	}

	/**
	 * Load children
	 */
	protected void loadChildren() {
	}

	/**
	 * Reset children
	 */
	protected void resetChildren() {
		// Iterate over a copy so that removing from the live children collection does not disturb
		// the loop; static nodes are always kept.
		Collection children = node.getChildren();
		Object[] objects = children.toArray();
		for (int i = 0; i < objects.length; i++) {
			if (!node.getStaticNodes().contains(objects[i])) {
				children.remove(objects[i]);
			}
		}
	}

	/**
	 * Get the specific adaptable by class
	 * 
	 * @param adapter
	 *            class
	 * @return a specific adaptable
	 */
	public Object getAdapter(Class adapter) {
		// A request for IResource or a subtype such as IFile gets the node's resource only when it
		// is one.
		if (IResource.class.isAssignableFrom(adapter)) {
			return adapter.isInstance(node.getResource()) ? node.getResource() : null;
		} else if (IContributorResourceAdapter.class.isAssignableFrom(adapter)) {
			return this;
		} else if (EObject.class.isAssignableFrom(adapter)) {
			// Resolving the EObject may load its resource into the manager's resource set; a
			// request for a subtype such as EModelElement gets it only when it is one.
			Object object = getProjectManager().getObject(node.getUri());
			return adapter.isInstance(object) ? object : null;
		}
		return null;
	}

	/**
	 * Get a resource from the IAdaptable
	 * 
	 * @param adaptable
	 * @return a IResource instance
	 */
	public IResource getAdaptedResource(IAdaptable adaptable) {
		// The adaptable argument is ignored; the node's own resource is always returned.
		return node.getResource();
	}

	/**
	 * Get node.
	 * 
	 * @return node
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Get project manager.
	 * 
	 * @return ProjectManager
	 */
	public ProjectManager getProjectManager() {
		return projectManager;
	}

	/**
	 * Set project manager.
	 * 
	 * @param projectManager
	 */
	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
}
