package org.obvelin.tools.modeling.explorer;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Model Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * @model
 * @generated
 */
public interface ModelNode extends Node {
} // ModelNode
