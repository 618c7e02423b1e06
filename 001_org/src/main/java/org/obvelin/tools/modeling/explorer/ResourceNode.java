package org.obvelin.tools.modeling.explorer;

import org.eclipse.core.resources.IResource;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Resource Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.explorer.ResourceNode#getResource <em>Resource</em>}</li>
 * </ul>
 *
 * @model abstract="true"
 * @generated
 */
public interface ResourceNode extends Node {
	/**
	 * Returns the value of the '<em><b>Resource</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource</em>' attribute.
	 * @see #setResource(IResource)
	 * @model
	 * @generated
	 */
	IResource getResource();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.ResourceNode#getResource <em>Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Resource</em>' attribute.
	 * @see #getResource()
	 * @generated
	 */
	void setResource(IResource value);

} // ResourceNode
