package org.obvelin.tools.modeling.explorer;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.obvelin.tools.modeling.project.INodeAgent;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getDescription <em>Description</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getResource <em>Resource</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getUri <em>Uri</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getStatus <em>Status</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getAgent <em>Agent</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getChildren <em>Children</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getParent <em>Parent</em>}</li>
 *   <li>{@link org.obvelin.tools.modeling.explorer.Node#getStaticNodes <em>Static Nodes</em>}</li>
 * </ul>
 *
 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode()
 * @model
 * @generated
 */
public interface Node extends EObject, IAdaptable {
	/**
	 * Returns the value of the '<em><b>Description</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Description</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Description</em>' attribute.
	 * @see #setDescription(String)
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Description()
	 * @model
	 * @generated
	 */
	String getDescription();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.Node#getDescription <em>Description</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Description</em>' attribute.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(String value);

	/**
	 * Returns the value of the '<em><b>Resource</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Resource</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Resource</em>' attribute.
	 * @see #setResource(IResource)
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Resource()
	 * @model
	 * @generated
	 */
	IResource getResource();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.Node#getResource <em>Resource</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Resource</em>' attribute.
	 * @see #getResource()
	 * @generated
	 */
	void setResource(IResource value);

	/**
	 * Returns the value of the '<em><b>Uri</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Uri</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Uri</em>' attribute.
	 * @see #setUri(URI)
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Uri()
	 * @model
	 * @generated
	 */
	URI getUri();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.Node#getUri <em>Uri</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Uri</em>' attribute.
	 * @see #getUri()
	 * @generated
	 */
	void setUri(URI value);

	/**
	 * Returns the value of the '<em><b>Status</b></em>' attribute.
	 * The literals are from the enumeration {@link org.obvelin.tools.modeling.explorer.Status}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Status</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Status</em>' attribute.
	 * @see org.obvelin.tools.modeling.explorer.Status
	 * @see #setStatus(Status)
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Status()
	 * @model
	 * @generated
	 */
	Status getStatus();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.Node#getStatus <em>Status</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Status</em>' attribute.
	 * @see org.obvelin.tools.modeling.explorer.Status
	 * @see #getStatus()
	 * @generated
	 */
	void setStatus(Status value);

	/**
	 * Returns the value of the '<em><b>Agent</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Agent</em>' attribute isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Agent</em>' attribute.
	 * @see #setAgent(INodeAgent)
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Agent()
	 * @model transient="true"
	 * @generated
	 */
	INodeAgent getAgent();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.Node#getAgent <em>Agent</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Agent</em>' attribute.
	 * @see #getAgent()
	 * @generated
	 */
	void setAgent(INodeAgent value);

	/**
	 * Returns the value of the '<em><b>Children</b></em>' containment reference list.
	 * The list contents are of type {@link org.obvelin.tools.modeling.explorer.Node}.
	 * It is bidirectional and its opposite is '{@link org.obvelin.tools.modeling.explorer.Node#getParent <em>Parent</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Children</em>' containment reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Children</em>' containment reference list.
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Children()
	 * @see org.obvelin.tools.modeling.explorer.Node#getParent
	 * @model opposite="Parent" containment="true"
	 * @generated
	 */
	EList getChildren();

	/**
	 * Returns the value of the '<em><b>Parent</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link org.obvelin.tools.modeling.explorer.Node#getChildren <em>Children</em>}'.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Parent</em>' container reference isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Parent</em>' container reference.
	 * @see #setParent(Node)
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_Parent()
	 * @see org.obvelin.tools.modeling.explorer.Node#getChildren
	 * @model opposite="Children" transient="false"
	 * @generated
	 */
	Node getParent();

	/**
	 * Sets the value of the '{@link org.obvelin.tools.modeling.explorer.Node#getParent <em>Parent</em>}' container reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param value the new value of the '<em>Parent</em>' container reference.
	 * @see #getParent()
	 * @generated
	 */
	void setParent(Node value);

	/**
	 * Returns the value of the '<em><b>Static Nodes</b></em>' reference list.
	 * The list contents are of type {@link org.obvelin.tools.modeling.explorer.Node}.
	 * <!-- begin-user-doc -->
	 * <p>
	 * If the meaning of the '<em>Static Nodes</em>' reference list isn't clear,
	 * there really should be more of a description here...
	 * </p>
	 * <!-- end-user-doc -->
	 * @return the value of the '<em>Static Nodes</em>' reference list.
	 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getNode_StaticNodes()
	 * @model
	 * @generated
	 */
	EList getStaticNodes();

	/**
	 * <!-- begin-user-doc -->
	 * @model
	 * @generated NOT
	 * <!-- end-user-doc -->
	 */
	void refresh();

	/**
	 * <!-- begin-user-doc -->
	 * @model
	 * @generated NOT
	 * <!-- end-user-doc -->
	 */
	void deepRefresh();

	/**
	 * <!-- begin-user-doc -->
	 * 
	 * Return the underlying IResource controled by the Node.
	 * <!-- end-user-doc -->
	 * @model
	 * @generated NOT
	 */
	IResource getUnderlyingResource();

} // Node
