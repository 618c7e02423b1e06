package org.obvelin.tools.modeling.skin;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Style;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Look
 * </b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link org.obvelin.tools.modeling.skin.Look#getStyles <em>Styles</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.skin.Look#getTargetType <em>Target
 * Type</em>}</li>
 * </ul>
 * </p>
 * 
 * @see org.obvelin.tools.modeling.skin.SkinPackage#getLook()
 * @model
 */
public interface Look extends EObject {
	/**
	 * Returns the value of the '<em><b>Styles</b></em>' containment reference
	 * list. The list contents are of type
	 * {@link org.eclipse.gmf.runtime.notation.Style}. <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Styles</em>' containment reference list isn't
	 * clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Styles</em>' containment reference list.
	 * @see org.obvelin.tools.modeling.skin.SkinPackage#getLook_Styles()
	 * @model containment="true"
	 * @generated
	 */
	EList<Style> getStyles();

	/**
	 * Returns the value of the '<em><b>Target Type</b></em>' attribute. <!--
	 * begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Target Type</em>' attribute isn't clear, there
	 * really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Target Type</em>' attribute.
	 * @see #setTargetType(String)
	 * @see org.obvelin.tools.modeling.skin.SkinPackage#getLook_TargetType()
	 * @model
	 * @generated
	 */
	String getTargetType();

	/**
	 * Sets the value of the '
	 * {@link org.obvelin.tools.modeling.skin.Look#getTargetType
	 * <em>Target Type</em>}' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Target Type</em>' attribute.
	 * @see #getTargetType()
	 * @generated
	 */
	void setTargetType(String value);

} // Look
