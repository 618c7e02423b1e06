package org.obvelin.tools.modeling.validation;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Custom Rule</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.validation.CustomRule#getName <em>Name</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.validation.CustomRule#isState <em>State</em>}</li>
 * </ul>
 * </p>
 *
 * @see org.obvelin.tools.modeling.validation.ValidationPackage#getCustomRule()
 * @model
 * @generated
 */
public interface CustomRule extends EObject {
  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * If the meaning of the '<em>Name</em>' attribute isn't clear,
   * there really should be more of a description here...
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   * @see org.obvelin.tools.modeling.validation.ValidationPackage#getCustomRule_Name()
   * @model
   * @generated
   */
  String getName();

  /**
   * Sets the value of the '{@link org.obvelin.tools.modeling.validation.CustomRule#getName <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   * @generated
   */
  void setName(String value);

  /**
   * Returns the value of the '<em><b>State</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * If the meaning of the '<em>State</em>' attribute isn't clear,
   * there really should be more of a description here...
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>State</em>' attribute.
   * @see #setState(boolean)
   * @see org.obvelin.tools.modeling.validation.ValidationPackage#getCustomRule_State()
   * @model default="true"
   * @generated
   */
  boolean isState();

  /**
   * Sets the value of the '{@link org.obvelin.tools.modeling.validation.CustomRule#isState <em>State</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>State</em>' attribute.
   * @see #isState()
   * @generated
   */
  void setState(boolean value);

} // CustomRule
