package org.obvelin.tools.modeling.skin;

import org.eclipse.emf.ecore.EFactory;
import org.obvelin.tools.modeling.skin.impl.SkinFactoryImpl;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a
 * create method for each non-abstract class of the model. <!-- end-user-doc -->
 * 
 * @see org.obvelin.tools.modeling.skin.SkinPackage
 * @generated
 */
public interface SkinFactory extends EFactory {
	/**
	 * The singleton instance of the factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	SkinFactory eINSTANCE = SkinFactoryImpl
			.init();

	/**
	 * Returns a new object of class '<em>Look</em>'. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return a new object of class '<em>Look</em>'.
	 * @generated
	 */
	Look createLook();

	/**
	 * Returns a new object of class '<em>Definition</em>'. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @return a new object of class '<em>Definition</em>'.
	 * @generated
	 */
	Definition createDefinition();

	/**
	 * Returns the package supported by this factory. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @return the package supported by this factory.
	 * @generated
	 */
	SkinPackage getSkinPackage();

} // SkinFactory
