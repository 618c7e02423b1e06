package org.obvelin.tools.modeling.project;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.obvelin.tools.modeling.emf.EcoreHelper;
import org.obvelin.tools.modeling.explorer.ExplorerFactory;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.explorer.Status;

/**
 * This class is used to collect resource nodes from project's type entry.
 * 
 */
public class NodeResolver {
	/** the extension */
	protected String extension;

	/** the target collection */
	protected Collection targets;

	/** the ProjectHolder */
	protected ProjectManager projectHolder;

	/**
	 * Constructor
	 * 
	 * @param projectHolder
	 *            the ProjectHolder
	 * @param extension
	 *            extension
	 * @param targets
	 *            target collection
	 */
	public NodeResolver(ProjectManager projectHolder, String extension,
			Collection targets) {
		this.projectHolder = projectHolder;
		this.extension = extension;
		this.targets = targets;
	}

	/**
	 * Collect nodes
	 * 
	 * @param file
	 *            resource file
	 * @param collector
	 *            the collector
	 * @param resourceSet
	 *            the resourceSet
	 */
	public void collectNodes(IFile file, Map collector, ResourceSet resourceSet) {
		// extension must be the same with this resolver's extension
		if (!(extension == null || extension.equals(file.getFileExtension()))) {
			return;
		}

		// if no target, just create a node
		if (targets == null || targets.isEmpty()) {
			// Without targets the file itself becomes a single terminal node keyed by a file URI,
			// so the key differs from the platform-resource URIs used for model elements.
			URI uri = URI.createFileURI(file.getFullPath().toString());
			if (!collector.containsKey(uri)) {
				Node node = ExplorerFactory.eINSTANCE.createNode();
				TerminalAgent terminalAgent = new TerminalAgent(projectHolder,
						node);
				node.setAgent(terminalAgent);
				terminalAgent.setName(file.getName());
				node.setResource(file);
				node.setUri(uri);
				node.setStatus(Status.SYNCHRONIZED_LITERAL);
				collector.put(uri, node);
			}
			return;
		}

		// create for each target
		String path = file.getFullPath().toString();
		URI uri = URI.createPlatformResourceURI(path);

		// Loads the resource on demand; a file that cannot be loaded is skipped.
		Resource resource;
		try {
			resource = resourceSet.getResource(uri, true);
		} catch (RuntimeException e) {
			return;
		}

		EClass[] types = projectHolder.targetToTypes(targets);

		// Walks every element in the file and makes a node for the first matching target type,
		// checked in target order.
		for (TreeIterator iterator = resource.getAllContents(); iterator
				.hasNext();) {
			Object element = iterator.next();
			for (int i = 0; i < types.length; i++) {
				if (types[i].isInstance(element)) {
					EObject object = (EObject) element;
					URI uriElement = EcoreUtil.getURI(object);
					if (!collector.containsKey(uriElement)) {
						Node node = ExplorerFactory.eINSTANCE.createModelNode();
						node.setUri(uriElement);

						ModelAgent modelAgent = new ModelAgent(projectHolder,
								node);
						node.setAgent(modelAgent);
						node.setResource(EcoreHelper.getIResource(object
								.eResource()));
						collector.put(uriElement, node);
						// Pruning skips the matched element's contents, so nested matches become
						// children only when that node is expanded; an element whose URI is
						// already collected is not pruned and its contents are still searched.
						iterator.prune();
					}
					break;
				}
			}
		}
	}
}
