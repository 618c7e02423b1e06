package org.obvelin.tools.modeling.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.obvelin.tools.modeling.emf.EcoreHelper;
import org.obvelin.tools.modeling.explorer.ExplorerFactory;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.explorer.Status;
import org.obvelin.tools.modeling.project.config.ExplorerSetting;
import org.obvelin.tools.modeling.project.config.ProjectConfiguration;
import org.obvelin.tools.modeling.project.config.Resource;
import org.obvelin.tools.modeling.project.config.RootEntry;
import org.obvelin.tools.modeling.project.config.Rule;
import org.obvelin.tools.modeling.project.config.Target;

/**
 * Project Manager, which is used to control the lifecycle of Nodes.
 */
public class ProjectManager {

	/** The ProjectConfiguration instance */
	protected ProjectConfiguration configuration;

	/** The ILabelProvider */
	protected ILabelProvider labelProvider = new DecoratingLabelProvider(
			new WorkbenchLabelProvider(), PlatformUI.getWorkbench()
					.getDecoratorManager().getLabelDecorator());

	/** the project node */
	protected Node projectNode;

	/** The Rule cache */
	protected List ruleCache;

	/** The ResourceSet instance */
	protected ResourceSet resourceSet = new ResourceSetImpl();

	/**
	 * Constructor
	 * 
	 * @param project
	 *            IProject
	 * @param nature
	 *            the nature string.
	 */
	public ProjectManager(IProject project, String nature) {

		// The nature string selects which project configuration drives the whole tree.
		configuration = ExplorerSetting.eINSTANCE
				.getProjectConfiguration(nature);

		projectNode = ExplorerFactory.eINSTANCE.createNode();
		projectNode.setResource(project);

		RootFolderAgent agent = new RootFolderAgent(this, projectNode);
		agent.setName(project.getName());
		agent.setImage(labelProvider.getImage(project));
		projectNode.setAgent(agent);
		// The project node starts desynchronized so the first checkChildren call loads its
		// children.
		projectNode.setStatus(Status.DESYNCHRONIZED_LITERAL);
		projectNode.setUri(URI.createPlatformResourceURI(project.getName()));

		// Top-level resolvers come from the configuration's resources; each roots entry then gets
		// its own folder node with its own resolvers.
		if (!configuration.isResourcesEmpty()) {
			Iterator resources = configuration.resourcesIterator();
			while (resources.hasNext()) {
				Resource resource = (Resource) resources.next();
				String extension = resource.getExtension();
				agent.addEntryResolver(new NodeResolver(this, extension,
						resource.getTargets()));
			}

		}

		for (Iterator iterator = configuration.rootsIterator(); iterator
				.hasNext();) {
			RootEntry rootEntry = (RootEntry) iterator.next();
			Node node = ExplorerFactory.eINSTANCE.createNode();
			RootFolderAgent rootAgent = new RootFolderAgent(this, node);
			node.setUri(URI.createPlatformResourceURI(project.getName()
					+ "/" + rootEntry.getName()));
			rootAgent.setName(rootEntry.getName());
			rootAgent.setImage(rootEntry.getIcon());

			Iterator resources = rootEntry.resourcesIterator();
			while (resources.hasNext()) {
				Resource resource = (Resource) resources.next();
				String extension = resource.getExtension();
				rootAgent.addEntryResolver(new NodeResolver(this, extension,
						resource.getTargets()));
			}
			node.setAgent(rootAgent);
			// Root entry nodes are static children of the project node, so child reloads keep
			// them.
			registerStatic(node);
		}
	}

	/**
	 * Find a node's selection
	 * 
	 * @param object
	 *            the object
	 * @return a selection
	 */
	public ISelection findNodeSelection(Object object) {
		List list = findNodes(object);
		return new StructuredSelection(list);
	}

	/**
	 * Check the resources contained or not
	 * 
	 * @param resources
	 *            the resources
	 * @return true if finding it; false, otherwise
	 */
	public boolean useResources(Collection resources) {
		// First pass: any given resource already loaded into the resource set counts as used.
		for (Iterator iterator = resourceSet.getResources().iterator(); iterator
				.hasNext();) {
			org.eclipse.emf.ecore.resource.Resource resource = (org.eclipse.emf.ecore.resource.Resource) iterator
					.next();
			if (resources.contains(EcoreHelper.getIResource(resource))) {
				return true;
			}
		}

		// Second pass: a resource also counts when its extension matches a rule's extension or one
		// declared under a root entry; a null extension in this set matches resources without an
		// extension.
		Collection<String> extensions = new HashSet<String>();
		for (Iterator iterator = configuration.getRules().iterator(); iterator
				.hasNext();) {
			Rule rule = (Rule) iterator.next();
			extensions.add(rule.getExtension());
		}

		for (Iterator iterator = configuration.getRoots().iterator(); iterator
				.hasNext();) {
			RootEntry entry = (RootEntry) iterator.next();

			Collection resourcesEntry = entry.getResources();
			for (Iterator iterator2 = resourcesEntry.iterator(); iterator2
					.hasNext();) {
				Resource element = (Resource) iterator2.next();
				extensions.add(element.getExtension());
			}
		}

		for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
			IResource iresource = (IResource) iterator.next();
			String ext = iresource.getFileExtension();
			if (extensions.contains(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Find nodes
	 * 
	 * @param object
	 *            the object
	 * @return a node list
	 */
	public List findNodes(Object object) {
		List collection = new ArrayList();
		Node node;

		// selection
		if (object instanceof IStructuredSelection) {
			IStructuredSelection sSelection = (IStructuredSelection) object;
			for (Iterator iterator = sSelection.iterator(); iterator.hasNext();) {
				node = findNode(iterator.next());
				if (node != null) {
					collection.add(node);
				}
			}
			return collection;
		}

		// iterator
		if (object instanceof Iterator) {
			for (Iterator iterator = (Iterator) object; iterator.hasNext();) {
				node = findNode(iterator.next());
				if (node != null) {
					collection.add(node);
				}
			}
			return collection;
		}
		// collection
		if (object instanceof Collection) {
			for (Iterator iterator = ((Collection) object).iterator(); iterator
					.hasNext();) {
				node = findNode(iterator.next());
				if (node != null) {
					collection.add(node);
				}
			}
			return collection;
		}
		// array
		if (object instanceof Object[]) {
			Object[] objects = (Object[]) object;
			for (int i = 0; i < objects.length; i++) {
				node = findNode(objects[i]);
				if (node != null) {
					collection.add(node);
				}
			}
			return collection;
		}
		// resource
		node = findNode(object);
		if (node != null) {
			collection.add(node);
		}

		return collection;
	}

	/**
	 * Find a node by an URI
	 * 
	 * @param object
	 *            an object
	 * @return a node or null
	 */
	public Node findNode(final Object object) {
		Object key = object;
		if (object instanceof EObject) {
			// EObjects are looked up by URI, since node adapters expose URIs rather than the
			// objects themselves.
			key = EcoreUtil.getURI((EObject) object);
		}
		// The argument's runtime class is the adapter type requested from each node; a null
		// argument throws here.
		return this.findNode(projectNode, key, key.getClass());
	}

	/**
	 * Find a node
	 * 
	 * @param object
	 *            the object
	 * @param type
	 *            the type
	 * @return a node
	 */
	public Node findNode(Object object, Class type) {
		return this.findNode(projectNode, object, type);
	}

	/**
	 * Find a node under a parent node
	 * 
	 * @param parent
	 *            a parent node
	 * @param object
	 *            the object
	 * @param type
	 *            the type
	 * @return a node
	 */
	public Node findNode(Node parent, Object object, Class type) {
		// Depth-first search from the parent; the first node whose adapter of the given type
		// equals the object wins.
		Object adapted = parent.getAdapter(type);

		if (object.equals(adapted))
			return parent;

		for (Iterator iterator = parent.getChildren().iterator(); iterator
				.hasNext();) {
			Node element = (Node) iterator.next();
			Node node = findNode(element, object, type);
			if (node != null)
				return node;
		}
		return null;
	}

	/**
	 * Register static node
	 * 
	 * @param node
	 *            a node
	 */
	protected void registerStatic(Node node) {

		node.setParent(projectNode);
		projectNode.getStaticNodes().add(node);
	}

	/**
	 * Refresh
	 * 
	 * @param force
	 *            forcely
	 * @param monitor
	 *            a progress monitor
	 */
	public void refresh(boolean force, IProgressMonitor monitor) {
		IProject project = projectNode.getResource().getProject();
		if (project.exists() && project.isOpen()) {
			try {
				project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			} catch (CoreException e) {
			}
		}
		// Unloading everything forces models to be reread from disk on the next lookup after the
		// workspace refresh.
		this.resourceSet.getResources().clear();
		this.projectNode.deepRefresh();
	}

	/**
	 * Get the project node
	 * 
	 * @return the project node
	 */
	public Node getProjectNode() {
		return projectNode;
	}

	/**
	 * Set the project node
	 * 
	 * @param project
	 *            a node
	 */
	public void setProjectNode(Node project) {
		this.projectNode = project;
	}

	/**
	 * Get object from URI
	 * 
	 * @param uri
	 *            URI
	 * @return the EObject
	 */
	public EObject getObject(URI uri) {
		try {
			// Looks up without loading first, then with loading; the final call loads if needed
			// and returns the object, and any runtime failure yields null.
			EObject proxy = resourceSet.getEObject(uri, false);
			if (proxy == null) {
				proxy = resourceSet.getEObject(uri, true);
			}
			return resourceSet.getEObject(uri, true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Get a rule
	 * 
	 * @param uri
	 *            the URI
	 * @return the rule
	 */
	public Rule findRule(URI uri) {
		return findRule(getObject(uri));
	}

	/**
	 * Get a rule
	 * 
	 * @param object
	 *            the object
	 * @return a rule or null
	 */
	public Rule findRule(EObject object) {
		// Returns the first rule in sorted order whose type the object is an instance of; rules
		// whose type does not resolve are skipped.
		for (Iterator iterator = getAllRules().iterator(); iterator.hasNext();) {
			Rule rule = (Rule) iterator.next();
			EClass ruleType = getType(rule.getType());
			// check, if matching
			if (ruleType != null && ruleType.isInstance(object)) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * Get all rules from the configuration
	 * 
	 * @return a list of rules
	 */
	public List getAllRules() {
		// Rules are sorted once and cached; configuration changes made afterwards are not seen.
		if (ruleCache == null) {
			ruleCache = new ArrayList(configuration.getRules());
			// Rules sort by how many supertypes their type has, most first, so subtypes come before
			// their supertypes and findRule picks the most specific rule; e.g. with B extending A,
			// the rule for B comes first. Types with as many supertypes keep their order, and rules
			// whose type does not resolve come last.
			Collections.sort(ruleCache, new Comparator() {
				// Caches each rule's resolved EClass so sorting does not resolve the same type URI
				// repeatedly.
				protected HashMap cache = new HashMap();

				public int compare(Object o1, Object o2) {
					return compareRule((Rule) o1, (Rule) o2);
				}

				protected int compareRule(Rule rule1, Rule rule2) {
					EClass c1 = getType(rule1);
					EClass c2 = getType(rule2);
					int depth1 = c1 == null ? -1 : c1.getEAllSuperTypes().size();
					int depth2 = c2 == null ? -1 : c2.getEAllSuperTypes().size();
					return depth2 - depth1;
				}

				protected EClass getType(Rule rule) {
					EClass eClass = (EClass) cache.get(rule);
					if (eClass == null) {
						eClass = ProjectManager.this.getType(rule.getType());
						cache.put(rule, eClass);
					}
					return eClass;
				}
			});
		}
		return ruleCache;
	}

	/**
	 * Get type
	 * 
	 * @param s
	 *            the type string
	 * @return the specific ECLass
	 */
	protected EClass getType(String s) {
		URI uri = URI.createURI(s);
		EObject elem = getObject(uri);
		if (elem instanceof EClass) {
			return (EClass) elem;
		}
		return null;
	}

	/**
	 * Get an element's name
	 * 
	 * @param uri
	 *            this elements's URI
	 * @return it's name.
	 */
	public String getName(URI uri) {
		EObject element = getObject(uri);
		if (element == null)
			return null;

		Rule rule = findRule(element);
		if (rule == null) {
			// Without a rule the label falls back to a "name" or "Name" feature, then, when there is
			// none or it is unset, to the class name.
			EStructuralFeature feature = element.eClass().getEStructuralFeature(
					"name");
			EClass eClass = element.eClass();
			if (feature == null) {
				feature = eClass.getEStructuralFeature("Name");
			}
			if (feature == null || element.eGet(feature) == null) {
				return eClass.getName();
			} else {
				return element.eGet(feature).toString();
			}
		} else {
			return rule.getLabelProvider().getText(element);
		}
	}

	/**
	 * Get a type name.
	 * 
	 * @param uri
	 *            the URI
	 * @return the type's name
	 */
	public String getTypeName(URI uri) {
		EObject object = getObject(uri);
		if (object == null) {
			// Missing objects yield an empty type name, not null.
			return "";
		}
		return object.eClass().getName();
	}

	/**
	 * Get an image.
	 * 
	 * @param uri
	 *            the URI
	 * @return the image
	 */
	public Image getImage(URI uri) {
		Rule rule = findRule(uri);
		if (rule == null) {
			return null;
		} else {
			return rule.getLabelProvider().getImage(getObject(uri));
		}
	}

	/**
	 * Conver the target collect to EClass array
	 * 
	 * @param collection
	 *            target collection
	 * @return a EClass array
	 */
	protected EClass[] targetToTypes(Collection collection) {
		Collection collector = new ArrayList();
		collectTypes(collection, collector);
		EClass[] array = new EClass[collector.size()];
		collector.toArray(array);
		return array;
	}

	/**
	 * Collect types
	 * 
	 * @param targets
	 *            target collection
	 * @param collector
	 *            the collector collection
	 */
	protected void collectTypes(Collection targets, Collection collector) {
		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			Target target = (Target) iterator.next();
			URI uri = URI.createURI(target.getType());
			// Each target type is a URI resolved through the shared resource set; targets that do
			// not resolve to an EClass are dropped.
			EObject eObject = resourceSet.getEObject(uri, false);
			if (eObject == null) {
				eObject = resourceSet.getEObject(uri, true);
			}
			if (eObject instanceof EClass) {
				collector.add(eObject);
			}
		}
	}

	/**
	 * Collect nodes
	 * 
	 * @param container
	 *            the resource container
	 * @param resolvers
	 *            the resolver collection
	 * @param collector
	 *            the collector map
	 */
	protected void collectNodes(IContainer container, Collection resolvers,
			Map collector) {
		try {
			// Recurses through folders; a CoreException stops scanning of this container and is
			// only printed.
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				switch (members[i].getType()) {
				case IResource.FILE:
					IFile file = (IFile) members[i];
					if (file.exists()) {
						for (Iterator iterator = resolvers.iterator(); iterator
								.hasNext();) {
							NodeResolver resolver = (NodeResolver) iterator
									.next();
							resolver.collectNodes(file, collector, resourceSet);
						}
					}
					break;
				case IResource.FOLDER:
					collectNodes((IContainer) members[i], resolvers, collector);
					break;
				default:
					break;
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collect rule notations
	 * 
	 * @param container
	 *            the resource container
	 * @param extension
	 *            the extension string
	 * @param nodeContainer
	 *            the node container
	 * @param collector
	 *            the collector map
	 */
	protected void collectRuleNodes(IContainer container, String extension,
			Node nodeContainer, Map collector) {
		try {
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				switch (members[i].getType()) {
				case IResource.FILE:
					IFile file = (IFile) members[i];
					// Only files with the rule's extension are opened, and only their first root
					// object is examined; a file that cannot be loaded is skipped.
					if (extension.equals(file.getFileExtension())) {
						String fileString = file.getFullPath().toString();

						URI uri = URI.createPlatformResourceURI(fileString);

						org.eclipse.emf.ecore.resource.Resource resource;
						try {
							resource = resourceSet.getResource(uri, true);
						} catch (RuntimeException e) {
							break;
						}
						List contents = resource.getContents();

						if (contents == null || contents.isEmpty()) {
							// Breaks out of the switch, moving to the next member when the file
							// has no contents.
							break;
						}

						Object object = contents.get(0);
						if (object instanceof View) {

							View view = (View) object;
							EObject element = view.getElement();
							// A notation file is attached when its root view's element has the
							// same URI as the node being expanded.
							if (element != null
									&& EcoreUtil.getURI(element).equals(
											nodeContainer.getUri())) {
								if (!collector.containsKey(uri)) {

									Node node = ExplorerFactory.eINSTANCE
											.createNode();

									TerminalAgent terminalAgent = new TerminalAgent(
											this, node);
									node.setAgent(terminalAgent);
									node.setResource(file);
									node.setUri(uri);
									terminalAgent.setName(file.getLocation()
											.removeFileExtension().lastSegment()
											.toString());
									terminalAgent.setImage(labelProvider
											.getImage(file));
									node.setStatus(Status.SYNCHRONIZED_LITERAL);
									collector.put(uri, node);
								}
							}
						}
					}
					break;
				case IResource.FOLDER:
					this.collectRuleNodes((IContainer) members[i], extension,
							nodeContainer, collector);
					break;
				default:
					break;
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collect the diagram files of a model element: the project's files with the extension of
	 * the element's rule whose root view shows the element, as the element's node lists them.
	 * 
	 * @param uri
	 *            the element's URI
	 * @param files
	 *            the collector of files
	 */
	public void collectResources(URI uri, Collection<IFile> files) {
		Rule rule = findRule(uri);
		if (rule == null || rule.getExtension() == null) {
			return;
		}
		Node element = ExplorerFactory.eINSTANCE.createNode();
		element.setUri(uri);
		Map collector = new HashMap();
		collectRuleNodes(projectNode.getResource().getProject(), rule.getExtension(), element,
				collector);
		for (Iterator iterator = collector.values().iterator(); iterator.hasNext();) {
			Node node = (Node) iterator.next();
			files.add((IFile) node.getResource());
		}
	}

	/**
	 * Load children
	 * 
	 * @param node
	 *            the node
	 * @param resolvers
	 *            the resolver collection
	 * @return true if loads children nodes. false, otherwise.
	 */
	public boolean loadChildren(Node node, Collection resolvers) {
		// No resolvers is treated as success so existing children stay.
		if (resolvers == null || resolvers.isEmpty()) {
			return true;
		}
		Map collector = initializeCollector(node);
		collectNodes(projectNode.getResource().getProject(), resolvers,
				collector);
		// Nothing collected, including no static nodes, reports failure so the caller can reset
		// children.
		if (collector.isEmpty()) {
			return false;
		}
		this.mergeChildren(node, collector);
		return true;
	}

	/**
	 * Load children
	 * 
	 * @param node
	 *            the node
	 * @return true if loads children nodes. false, otherwise.
	 */
	public boolean loadChildren(Node node) {
		// Nodes without a URI or without a containing node are not expanded.
		if (node.getUri() == null || node.eContainer() == null) {
			return false;
		}
		EObject object = this.getObject(node.getUri());
		if (object == null) {
			return false;
		}
		Rule rule = this.findRule(object);
		if (rule == null) {
			return false;
		}
		Map collector = initializeCollector(node);
		if (rule.getExtension() != null) {
			this.collectRuleNodes(this.projectNode.getResource().getProject(),
					rule.getExtension(), node, collector);
		}
		EClass[] types = this.targetToTypes(rule.getTargets());
		for (TreeIterator iterator = object.eAllContents(); iterator.hasNext();) {
			Object element = iterator.next();
			// With target types, only matching elements become children; without them every direct
			// child of the object does, since pruning stops descent below each one.
			if (types != null && types.length > 0) {
				for (int i = 0; i < types.length; i++) {
					if (types[i].isInstance(element)) {
						EObject eObject = (EObject) element;
						URI uri = EcoreUtil.getURI(eObject);
						if (!collector.containsKey(uri)) {
							Node child = ExplorerFactory.eINSTANCE.createModelNode();
							child.setUri(uri);

							ModelAgent modelAgent = new ModelAgent(this, child);
							child.setAgent(modelAgent);
							child.setResource(EcoreHelper.getIResource(eObject
									.eResource()));
							collector.put(uri, child);
						}
						iterator.prune();
						break;
					}
				}
			} else {
				EObject eObject = (EObject) element;
				URI uri = EcoreUtil.getURI(eObject);
				if (!collector.containsKey(uri)) {
					Node child = ExplorerFactory.eINSTANCE.createModelNode();
					child.setUri(uri);
					ModelAgent modelAgent = new ModelAgent(this, child);
					child.setAgent(modelAgent);
					child.setResource(EcoreHelper
							.getIResource(eObject.eResource()));
					collector.put(uri, child);
				}
				iterator.prune();
			}
		}
		this.mergeChildren(node, collector);
		return true;
	}

	/**
	 * Merge children
	 * 
	 * @param node
	 *            the node
	 * @param collector
	 *            the collector map
	 */
	protected void mergeChildren(Node node, Map collector) {
		// Children whose URI was collected are kept as they are and their new copy discarded,
		// preserving existing node state; children no longer collected are removed and new ones
		// appended.
		Collection children = node.getChildren();
		Object[] objects = children.toArray();
		for (int i = 0; i < objects.length; i++) {
			Node elem = (Node) objects[i];
			URI uri = elem.getUri();
			if (collector.containsKey(uri)) {
				collector.remove(uri);
			} else {
				children.remove(elem);
			}
		}
		if (!collector.isEmpty()) {
			children.addAll(collector.values());
		}
	}

	/**
	 * Initialize a collector
	 * 
	 * @param node
	 *            the node
	 * @return a collector map
	 */
	protected Map initializeCollector(Node node) {
		// Static nodes are added first under their URIs, so they always survive the merge and
		// block duplicates with the same URI.
		Map collector = new HashMap();
		for (Iterator iterator = node.getStaticNodes().iterator(); iterator
				.hasNext();) {
			Node element = (Node) iterator.next();
			collector.put(element.getUri(), element);
		}
		return collector;
	}
}
