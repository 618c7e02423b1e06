/*
 * Loads one model file and turns each contained object of the target types into an explorer model
 * node, stored in a caller's map keyed by the object's URI. The manager given to the constructor
 * both converts targets to EClasses and owns each new node's ModelAgent.
 */
package org.obvelin.tools.modeling.project;

import java.util.Collection;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.obvelin.tools.modeling.explorer.ExplorerFactory;
import org.obvelin.tools.modeling.explorer.Node;

/**
 * Provider Node provide Project & File resource.
 * 
 * 
 */
public class NodeFileResource {

	protected ProjectManager projectHolder;
	protected URI uri;
	protected Collection targets;

	/**
	 * Construct a custom file node provider.
	 * 
	 * @param manager
	 * @param uri
	 * @param targets
	 */
	public NodeFileResource(ProjectManager manager, URI uri, Collection targets) {
		projectHolder = manager;
		this.uri = uri;
		this.targets = targets;
	}

	/**
	 * Collects all Provider Node managed by this file node provider.
	 * 
	 * @param collector
	 * @param resourceSet
	 * @return
	 */
	public boolean collectNodes(Map collector, ResourceSet resourceSet) {
		// With no targets the file is not loaded at all, and false is returned.
		if (targets == null || targets.isEmpty()) {
			return false;
		}
		boolean result = false;
		try {
			Resource resource = resourceSet.getResource(uri, true);
			EClass targetTypes[] = projectHolder.targetToTypes(targets);
			for (TreeIterator iterator = resource.getAllContents(); iterator
					.hasNext();) {
				Object content = iterator.next();
				for (int i = 0; i < targetTypes.length; i++) {
					if (!targetTypes[i].isInstance(content)) {
						continue;
					}
					EObject target = (EObject) content;
					URI targetUri = EcoreUtil.getURI(target);
					// An object already in the map keeps its existing node, and its children are
					// still walked.
					if (!collector.containsKey(targetUri)) {
						Node modelNode = ExplorerFactory.eINSTANCE
								.createModelNode();
						modelNode.setUri(targetUri);
						ModelAgent modelAgent = new ModelAgent(projectHolder,
								modelNode);
						modelNode.setAgent(modelAgent);
						collector.put(targetUri, modelNode);
						// Skips the new node's descendants, so objects nested inside it are not
						// collected.
						iterator.prune();
						result = true;
					}
					break;
				}
			}
		} catch (RuntimeException e) {
			// A failed load or conversion is printed; nodes added before it stay in the map, and
			// the result reflects them.
			e.printStackTrace();
		}
		return result;
	}
}
