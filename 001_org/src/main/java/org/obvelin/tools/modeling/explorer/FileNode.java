package org.obvelin.tools.modeling.explorer;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>File Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.explorer.FileNode#getResource <em>Resource</em>}</li>
 * </ul>
 *
 * @model
 * @generated
 */
public interface FileNode extends ResourceNode {
} // FileNode
