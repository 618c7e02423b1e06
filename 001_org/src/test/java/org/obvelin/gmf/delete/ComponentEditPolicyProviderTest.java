/*
 * Checks two things about ComponentEditPolicyProvider. First, it accepts a
 * CreateEditPoliciesOperation and refuses any other operation. Second, the delete command it
 * installs removes only the notation view from its diagram, and undo restores it. The test builds
 * an EPackage holding an EClass, plus a Diagram whose Node refers to that EClass. It then runs the
 * command through a minimal edit part over the node.
 */
package org.obvelin.gmf.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.services.editpolicy.CreateEditPoliciesOperation;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.junit.jupiter.api.Test;

/**
 * The semantic element and the view are built separately, so the test can tell a diagram-only
 * delete from a delete of the model element.
 */
class ComponentEditPolicyProviderTest {

	/** An edit part showing a notation view. */
	private static class ViewEditPart extends AbstractGraphicalEditPart implements IGraphicalEditPart {
		/**
		 * The view is the edit part's model, so getNotationView returns the same Node that the
		 * diagram holds.
		 */
		ViewEditPart(View view) {
			setModel(view);
		}

		public View getNotationView() {
			return (View) getModel();
		}

		protected IFigure createFigure() {
			return new Figure();
		}

		/**
		 * Left empty so that the only policies on the part are the ones the provider adds at 420;
		 * any delete command must come from them.
		 */
		protected void createEditPolicies() {
		}
	}

	@Test
	void deleteRemovesTheViewFromTheDiagramOnly() {
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		EClass element = EcoreFactory.eINSTANCE.createEClass();
		ePackage.getEClassifiers().add(element);
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		Node view = NotationFactory.eINSTANCE.createNode();
		view.setElement(element);
		diagram.insertChild(view);
		ViewEditPart editPart = new ViewEditPart(view);

		ComponentEditPolicyProvider provider = new ComponentEditPolicyProvider();
		assertTrue(provider.provides(new CreateEditPoliciesOperation()));
		// An anonymous operation of no known type, which the provider is expected to refuse.
		assertFalse(provider.provides(new IOperation() {
		}));
		// Must run before the request at 421, or the part would have no policy to answer
		// REQ_DELETE.
		provider.createEditPolicies(editPart);
		Command delete = editPart.getCommand(new GroupRequest(RequestConstants.REQ_DELETE));
		delete.execute();

		assertEquals(0, diagram.getChildren().size());
		// The EClass is still the package's first classifier, so the command removed the view but
		// not the element it shows.
		assertEquals(element, ePackage.getEClassifiers().get(0));
		delete.undo();
		// Undo puts the same Node object back as the diagram's only child.
		assertEquals(view, diagram.getChildren().get(0));
	}
}
