package org.obvelin.tools.modeling.validation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Project Description</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.validation.ProjectDescription#getId <em>Id</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.validation.ProjectDescription#getCustomRules <em>Custom Rules</em>}</li>
 * </ul>
 * </p>
 *
 * @see org.obvelin.tools.modeling.validation.ValidationPackage#getProjectDescription()
 * @model
 * @generated
 */
public interface ProjectDescription extends EObject {
  /**
   * Returns the value of the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <p>
   * If the meaning of the '<em>Id</em>' attribute isn't clear,
   * there really should be more of a description here...
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Id</em>' attribute.
   * @see #setId(String)
   * @see org.obvelin.tools.modeling.validation.ValidationPackage#getProjectDescription_Id()
   * @model id="true"
   * @generated
   */
  String getId();

  /**
   * Sets the value of the '{@link org.obvelin.tools.modeling.validation.ProjectDescription#getId <em>Id</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @param value the new value of the '<em>Id</em>' attribute.
   * @see #getId()
   * @generated
   */
  void setId(String value);

  /**
   * Returns the value of the '<em><b>Custom Rules</b></em>' containment reference list.
   * The list contents are of type {@link org.obvelin.tools.modeling.validation.CustomRule}.
   * <!-- begin-user-doc -->
   * <p>
   * If the meaning of the '<em>Custom Rules</em>' containment reference list isn't clear,
   * there really should be more of a description here...
   * </p>
   * <!-- end-user-doc -->
   * @return the value of the '<em>Custom Rules</em>' containment reference list.
   * @see org.obvelin.tools.modeling.validation.ValidationPackage#getProjectDescription_CustomRules()
   * @model containment="true"
   * @generated
   */
  EList<CustomRule> getCustomRules();

} // ProjectDescription
