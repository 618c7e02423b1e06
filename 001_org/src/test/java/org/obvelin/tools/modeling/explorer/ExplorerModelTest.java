package org.obvelin.tools.modeling.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.modeling.explorer.util.ExplorerAdapterFactory;
import org.obvelin.tools.modeling.project.StaticNodeAgent;

class ExplorerModelTest {

	private static final ExplorerFactory FACTORY = ExplorerFactory.eINSTANCE;

	/** An agent whose every load adds one child and drops the loaded ones before. */
	private static class LoadingAgent extends StaticNodeAgent {
		int loads;

		LoadingAgent(Node node) {
			super(null, node);
		}

		protected void loadChildren() {
			loads++;
			resetChildren();
			Node child = FACTORY.createModelNode();
			child.setUri(URI.createURI("platform:/resource/p/m.ecore#//C" + loads));
			node.getChildren().add(child);
		}
	}

	@Test
	void agentLoadsChildrenWhileDesynchronizedAndKeepsStaticNodes() {
		Node root = FACTORY.createNode();
		Node folder = FACTORY.createNode();
		folder.setParent(root);
		root.getStaticNodes().add(folder);
		LoadingAgent agent = new LoadingAgent(root);
		root.setAgent(agent);
		assertSame(Status.DESYNCHRONIZED_LITERAL, root.getStatus());

		assertEquals(2, root.getChildren().size());
		assertEquals(2, root.getChildren().size());
		assertEquals(1, agent.loads);
		assertSame(Status.SYNCHRONIZED_LITERAL, root.getStatus());
		assertSame(root, ((Node) root.getChildren().get(1)).getParent());

		root.deepRefresh();
		Object[] children = root.getChildren().toArray();
		assertEquals(2, agent.loads);
		assertSame(folder, children[0]);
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
		assertTrue(adapterFactory.isFactoryForType(modelNode));
		assertSame(adapter, adapterFactory.adapt(modelNode, Adapter.class));
		assertSame(ExplorerPackage.Literals.NODE, FACTORY.createNode().eClass());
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
		assertSame(Status.DESYNCHRONIZED_LITERAL, ExplorerPackage.Literals.NODE__STATUS.getDefaultValue());

		Object status = FACTORY.createFromString(ExplorerPackage.Literals.STATUS, "DESYNCHRONIZED");
		assertSame(Status.DESYNCHRONIZED_LITERAL, status);
		assertEquals("SYNCHRONIZED", FACTORY.convertToString(ExplorerPackage.Literals.STATUS, Status.SYNCHRONIZED_LITERAL));
		assertThrows(IllegalArgumentException.class,
				() -> FACTORY.createFromString(ExplorerPackage.Literals.STATUS, "UNKNOWN"));
	}
}
