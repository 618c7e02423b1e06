/*
 * Declares one check reporting whether a rule matches a model node at a URI, given a resource set.
 */
package org.obvelin.tools.modeling.project;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.project.config.Rule;

public interface INodeFinder {
	boolean matches(Rule rule, URI uri, Node modelNode, ResourceSet resourceSet);
}
