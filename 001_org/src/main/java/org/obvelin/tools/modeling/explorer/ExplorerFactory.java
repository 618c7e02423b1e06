package org.obvelin.tools.modeling.explorer;

import org.eclipse.emf.ecore.EFactory;
import org.obvelin.tools.modeling.explorer.impl.ExplorerFactoryImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage
 * @generated
 */
public interface ExplorerFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	ExplorerFactory eINSTANCE = ExplorerFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Node</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Node</em>'.
	 * @generated
	 */
	Node createNode();

	/**
	 * Returns a new object of class '<em>Model Node</em>'.
	 * <!-- begin-user-doc -->
	 * A node standing for a model element.
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Model Node</em>'.
	 * @generated NOT
	 */
	ModelNode createModelNode();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	ExplorerPackage getExplorerPackage();

} //ExplorerFactory
