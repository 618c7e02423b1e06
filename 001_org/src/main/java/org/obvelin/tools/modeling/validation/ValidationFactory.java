package org.obvelin.tools.modeling.validation;

import org.eclipse.emf.ecore.EFactory;
import org.obvelin.tools.modeling.validation.impl.ValidationFactoryImpl;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a create
 * method for each non-abstract class of the model. <!-- end-user-doc -->
 * 
 * @see org.obvelin.tools.modeling.validation.ValidationPackage
 * @generated
 */
public interface ValidationFactory extends EFactory {
  /**
   * The singleton instance of the factory. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @generated
   */
  ValidationFactory eINSTANCE = ValidationFactoryImpl.init();

  /**
   * Returns a new object of class '<em>Custom Rule</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Custom Rule</em>'.
   * @generated
   */
  CustomRule createCustomRule();

  /**
   * Returns a new object of class '<em>Project Description</em>'. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return a new object of class '<em>Project Description</em>'.
   * @generated
   */
  ProjectDescription createProjectDescription();

  /**
   * Returns the package supported by this factory. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @return the package supported by this factory.
   * @generated
   */
  ValidationPackage getValidationPackage();

} // ValidationFactory
