/*
 * Tests the explorer model and the project manager without a running workbench. It covers lazy
 * child loading through a node's agent, status literals, adapter lookup, project merging, rule
 * lookup, labels and collecting diagram files. Three doubles stand in for the workbench:
 * LoadingAgent counts its loads, Manager is allocated without a constructor and then given only
 * the fields the tests read, and resource() builds dynamic proxies for workspace files, folders
 * and projects.
 */
package org.obvelin.tools.modeling.explorer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.jface.viewers.LabelProvider;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.modeling.explorer.util.ExplorerAdapterFactory;
import org.obvelin.tools.modeling.explorer.util.NodeHelper;
import org.obvelin.tools.modeling.project.NodeResolver;
import org.obvelin.tools.modeling.project.ProjectManager;
import org.obvelin.tools.modeling.project.StaticNodeAgent;
import org.obvelin.tools.modeling.project.config.ProjectConfiguration;
import org.obvelin.tools.modeling.project.config.Rule;
import org.obvelin.tools.modeling.project.config.Target;

class ExplorerModelTest {

	private static final ExplorerFactory FACTORY = ExplorerFactory.eINSTANCE;

	/** An agent whose every load adds one child and drops the loaded ones before. */
	private static class LoadingAgent extends StaticNodeAgent {
		/**
		 * Counts calls to loadChildren, so the tests can tell whether getChildren or deepRefresh
		 * triggered a new load.
		 */
		int loads;

		LoadingAgent(Node node) {
			super(null, node);
		}

		protected void loadChildren() {
			loads++;
			// Drops the children of the earlier load, so each load leaves exactly one loaded
			// child. The test at 638 expects the static nodes to survive this.
			resetChildren();
			Node child = FACTORY.createModelNode();
			// Each load gives its child a distinct fragment: the second load yields "//C2".
			child.setUri(URI.createURI("platform:/resource/p/m.ecore#//C" + loads));
			node.getChildren().add(child);
		}
	}

	/**
	 * A project manager made without its constructor, which needs a running workbench, over a
	 * configuration of the given rules.
	 */
	private static class Manager extends ProjectManager {
		/**
		 * create never runs this constructor; it allocates the object directly instead.
		 */
		Manager() {
			super(null, null);
		}

		static Manager create(Rule... rules) throws Exception {
			// allocateInstance creates a Manager without running any constructor, so every field
			// starts null. Steps 560 to 565 must set each field that the tested methods read.
			Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			field.setAccessible(true);
			Object unsafe = field.get(null);
			Manager manager = (Manager) unsafe.getClass().getMethod("allocateInstance", Class.class)
					.invoke(unsafe, Manager.class);
			manager.configuration = new ProjectConfiguration();
			manager.configuration.setRules(Arrays.asList(rules));
			manager.resourceSet = new ResourceSetImpl();
			// The "*" key maps every file extension to XMI, so the resource set can try to load a
			// file of any name, including the .notation files at 725.
			manager.resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*",
					new XMIResourceFactoryImpl());
			manager.labelProvider = new LabelProvider();
			return manager;
		}

		/** Puts the object into a loaded resource of the given URI; returns the object's URI. */
		URI add(String uri, EObject object) {
			// The resource is added straight to the set with its contents, so later lookups by
			// this URI find it already loaded without any file.
			Resource resource = new ResourceImpl(URI.createURI(uri));
			resource.getContents().add(object);
			resourceSet.getResources().add(resource);
			// Returns the resource URI plus the object's fragment; callers use trimFragment when
			// they need just the file.
			return EcoreUtil.getURI(object);
		}

		/** The diagram files of the node in the container, then the node resolver's nodes of the file. */
		Map collect(IContainer container, Node node, IFile file) {
			Map collector = new HashMap();
			// First gathers the diagram files under the container that concern the node, keyed by
			// file URI, into the shared map.
			collectRuleNodes(container, "notation", node, collector);
			Target target = new Target();
			target.setType("http://www.eclipse.org/emf/2002/Ecore#//EClass");
			// Then the resolver adds its nodes for the given file into the same map, matching only
			// EClass elements.
			new NodeResolver(this, "notation", Arrays.asList(target)).collectNodes(file, collector, resourceSet);
			return collector;
		}
	}

	private static Rule rule(String type) {
		Rule rule = new Rule();
		rule.setType("http://www.eclipse.org/emf/2002/Ecore#//" + type);
		return rule;
	}

	/** A workspace resource of the given type and full path that exists, with the given members. */
	private static <T extends IResource> T resource(Class<T> type, String path, IResource... members) {
		// Each listed method answers from the path or members. Any other method returns the path
		// string, so tests may call only methods whose result a String fits.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getFullPath":
			case "getLocation":
				return new Path(path);
			case "getFileExtension":
				return new Path(path).getFileExtension();
			case "getType":
				// IFile gives FILE and IFolder gives FOLDER; any other type, IProject included,
				// gives PROJECT.
				return type == IFile.class ? IResource.FILE : type == IFolder.class ? IResource.FOLDER : IResource.PROJECT;
			case "members":
				return members;
			case "exists":
				return true;
			case "equals":
				// Equality and hash are by identity, so two proxies with the same path are still
				// different resources.
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return path;
			}
		}));
	}

	/**
	 * The folder is both a child and a static node of the root. Setting the agent leaves the root
	 * DESYNCHRONIZED until its children are read.
	 */
	@Test
	void agentLoadsChildrenWhileDesynchronizedAndKeepsStaticNodes() {
		Node root = FACTORY.createNode();
		Node folder = FACTORY.createNode();
		folder.setParent(root);
		root.getStaticNodes().add(folder);
		LoadingAgent agent = new LoadingAgent(root);
		root.setAgent(agent);
		assertSame(Status.DESYNCHRONIZED_LITERAL, root.getStatus());

		// The first read loads once: 2 children, the static folder plus loaded child C1. The
		// second read at 630 does not reload, because the status is then SYNCHRONIZED.
		assertEquals(2, root.getChildren().size());
		assertEquals(2, root.getChildren().size());
		assertEquals(1, agent.loads);
		assertSame(Status.SYNCHRONIZED_LITERAL, root.getStatus());
		// The loaded child must have the root as its parent.
		assertSame(root, ((Node) root.getChildren().get(1)).getParent());

		// deepRefresh forces a second load: the folder stays first and the loaded child becomes
		// C2.
		root.deepRefresh();
		Object[] children = root.getChildren().toArray();
		assertEquals(2, agent.loads);
		assertSame(folder, children[0]);
		// The fragment "//C2" minus its first two characters gives "C2".
		assertEquals("C2", ((Node) children[1]).getUri().fragment().substring(2));
	}

	@Test
	void modelNodesAreNodesForTheSwitchAndAdapterFactory() {
		final Adapter adapter = new AdapterImpl();
		ExplorerAdapterFactory adapterFactory = new ExplorerAdapterFactory() {
			public Adapter createNodeAdapter() {
				return adapter;
			}
		};
		ModelNode modelNode = FACTORY.createModelNode();
		// A ModelNode gets the Node adapter, so the factory's switch is expected to treat a
		// ModelNode as a Node.
		assertTrue(adapterFactory.isFactoryForType(modelNode));
		assertSame(adapter, adapterFactory.adapt(modelNode, Adapter.class));
		assertSame(ExplorerPackage.Literals.NODE, FACTORY.createNode().eClass());
		// The factory also answers for the explorer package itself, not only for its objects.
		assertTrue(adapterFactory.isFactoryForType(ExplorerPackage.eINSTANCE));
	}

	@Test
	void statusLiteralsByNameAndValue() {
		assertEquals(0, Status.DESYNCHRONIZED);
		assertEquals(1, Status.SYNCHRONIZED);
		assertSame(Status.SYNCHRONIZED_LITERAL, Status.get("SYNCHRONIZED"));
		assertEquals(Arrays.asList(Status.DESYNCHRONIZED_LITERAL, Status.SYNCHRONIZED_LITERAL), Arrays.asList(
				ExplorerPackage.Literals.STATUS.getEEnumLiteral(Status.DESYNCHRONIZED).getInstance(),
				ExplorerPackage.Literals.STATUS.getEEnumLiteral(Status.SYNCHRONIZED).getInstance()));
		// A new node's status feature defaults to DESYNCHRONIZED, which the agent test at 627
		// relies on.
		assertSame(Status.DESYNCHRONIZED_LITERAL, ExplorerPackage.Literals.NODE__STATUS.getDefaultValue());

		Object status = FACTORY.createFromString(ExplorerPackage.Literals.STATUS, "DESYNCHRONIZED");
		assertSame(Status.DESYNCHRONIZED_LITERAL, status);
		assertEquals("SYNCHRONIZED", FACTORY.convertToString(ExplorerPackage.Literals.STATUS, Status.SYNCHRONIZED_LITERAL));
		// A name that is not a Status literal must throw, not return null.
		assertThrows(IllegalArgumentException.class,
				() -> FACTORY.createFromString(ExplorerPackage.Literals.STATUS, "UNKNOWN"));
	}

	@Test
	void adaptersOfAnotherTypeOrWithoutAgentAreNull() {
		Node node = FACTORY.createNode();
		// With no resource set, an adapter request for an unrelated type gives null.
		assertNull(node.getAdapter(String.class));
		IFolder folder = resource(IFolder.class, "/p/f");
		node.setResource(folder);
		node.setAgent(new StaticNodeAgent(null, node));
		// The folder is not an IFile, so neither the node nor its agent adapts to IFile, while
		// IResource and IFolder both yield the folder.
		assertNull(node.getAdapter(IFile.class));
		assertNull(node.getAgent().getAdapter(IFile.class));
		assertSame(folder, node.getAdapter(IResource.class));
		assertSame(folder, node.getAgent().getAdapter(IFolder.class));
	}

	@Test
	void mergeTellsOfAClosedProject() throws Exception {
		Node[] projects = new Node[2];
		Manager open = Manager.create();
		for (int i = 0; i < projects.length; i++) {
			projects[i] = FACTORY.createNode();
			projects[i].setResource(resource(IProject.class, "/p" + i));
			projects[i].setUri(URI.createPlatformResourceURI("p" + i, true));
			// Called for each node in turn, so projects[1] is the last node given to the manager.
			open.setProjectNode(projects[i]);
		}
		// Merging both nodes with the open manager is expected to keep only projects[1]. Merging
		// projects[1] alone is expected to give null.
		assertArrayEquals(new Node[] { projects[1] }, NodeHelper.merge(projects, new ProjectManager[] { open }));
		assertNull(NodeHelper.merge(new Node[] { projects[1] }, new ProjectManager[] { open }));
	}

	@Test
	void mostSpecificResolvedRuleIsFound() throws Exception {
		Rule modelElement = rule("EModelElement");
		Rule eClass = rule("EClass");
		// EPACKAGE is itself an EClass, so rules typed EClass or its supertype EModelElement both
		// match, while EGenericType does not.
		EClass object = EcorePackage.Literals.EPACKAGE;
		assertSame(eClass, Manager.create(modelElement, rule("EGenericType"), eClass).findRule(object));
		// A rule whose type does not exist in Ecore is passed over, and the more general
		// EModelElement rule is used.
		assertSame(modelElement, Manager.create(rule("Missing"), modelElement).findRule(object));
	}

	@Test
	void elementWithoutRuleOrNameIsLabelledByItsClass() throws Exception {
		Manager manager = Manager.create();
		// An unnamed EClass with no rule is labelled by its class name.
		assertEquals("EClass", manager.getName(manager.add("test:/m.ecore", EcoreFactory.eINSTANCE.createEClass())));
	}

	@Test
	void unreadableFilesAreSkipped() throws Exception {
		Manager manager = Manager.create();
		EClass shown = EcoreFactory.eINSTANCE.createEClass();
		Node node = FACTORY.createModelNode();
		node.setUri(manager.add("platform:/resource/p/m.ecore", shown));
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setElement(shown);
		// Only good.notation is in the resource set. bad.notation and other.notation have no
		// contents there, so loading them through the XMI factory fails.
		URI good = manager.add("platform:/resource/p/good.notation", diagram).trimFragment();
		IProject project = resource(IProject.class, "/p", resource(IFile.class, "/p/bad.notation"),
				resource(IFile.class, "/p/good.notation"));
		// The failing files are skipped without aborting the walk, leaving just the good diagram's
		// file URI as a key.
		assertEquals(Set.of(good), manager.collect(project, node, resource(IFile.class, "/p/other.notation")).keySet());
	}
}
