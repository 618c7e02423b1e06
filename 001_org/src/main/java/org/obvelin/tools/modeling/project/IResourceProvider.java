package org.obvelin.tools.modeling.project;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;

/**
 * Retrieves all eligible resources of a modeling project.
 */
public interface IResourceProvider {
	/**
	 * @param iProject
	 * @return the collection of resources
	 */
	Collection<URI> getResources(IProject iProject);
}
