package org.obvelin.tools.modeling.resources;

import org.eclipse.core.resources.IResource;

/**
 * Implementations decide, per resource, whether it is used.
 */
public interface IResourceFilter {
	/**
	 * Returns if the resource should be used
	 * 
	 * @param resource
	 * @return
	 */
	public boolean use(IResource resource);
}
