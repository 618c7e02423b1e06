package org.obvelin.tools.modeling.skin;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>
 * Definition</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link org.obvelin.tools.modeling.skin.Definition#getLooks <em>Looks</em>
 * }</li>
 * <li>{@link org.obvelin.tools.modeling.skin.Definition#getName <em>Name</em>}</li>
 * </ul>
 * </p>
 * 
 * @see org.obvelin.tools.modeling.skin.SkinPackage#getDefinition()
 * @model
 */
public interface Definition extends EObject {
	/**
	 * Returns the value of the '<em><b>Looks</b></em>' containment reference
	 * list. The list contents are of type
	 * {@link org.obvelin.tools.modeling.skin.Look}. <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Looks</em>' containment reference list isn't
	 * clear, there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Looks</em>' containment reference list.
	 * @see org.obvelin.tools.modeling.skin.SkinPackage#getDefinition_Looks()
	 * @model containment="true"
	 * @generated
	 */
	EList<Look> getLooks();

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!--
	 * begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Name</em>' attribute isn't clear, there really
	 * should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see org.obvelin.tools.modeling.skin.SkinPackage#getDefinition_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '
	 * {@link org.obvelin.tools.modeling.skin.Definition#getName <em>Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Id</b></em>' attribute. <!--
	 * begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Id</em>' attribute isn't clear, there really
	 * should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Id</em>' attribute.
	 * @see #setId(String)
	 * @see org.obvelin.tools.modeling.skin.SkinPackage#getDefinition_Id()
	 * @model required="true"
	 * @generated
	 */
	String getId();

	/**
	 * Sets the value of the '
	 * {@link org.obvelin.tools.modeling.skin.Definition#getId <em>Id</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value
	 *            the new value of the '<em>Id</em>' attribute.
	 * @see #getId()
	 * @generated
	 */
	void setId(String value);

} // Definition
