package org.obvelin.tools.modeling.explorer.impl;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.obvelin.tools.modeling.explorer.ExplorerPackage;
import org.obvelin.tools.modeling.explorer.Node;
import org.obvelin.tools.modeling.explorer.Status;
import org.obvelin.tools.modeling.project.INodeAgent;

/**
 * <!-- begin-user-doc --> An implementation of the model object ' <em><b>Node</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getDescription <em>Description</em>}
 * </li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getResource <em>Resource</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getUri <em>Uri</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getStatus <em>Status</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getAgent <em>Agent</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getChildren <em>Children</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getParent <em>Parent</em>}</li>
 * <li>{@link org.obvelin.tools.modeling.explorer.impl.NodeImpl#getStaticNodes <em>Static Nodes</em>}
 * </li>
 * </ul>
 * 
 * @generated
 */
public class NodeImpl extends EObjectImpl implements Node {
	/**
	 * The default value of the '{@link #getDescription() <em>Description</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected static final String DESCRIPTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDescription() <em>Description</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getDescription()
	 * @generated
	 * @ordered
	 */
	protected String description = DESCRIPTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getResource() <em>Resource</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getResource()
	 * @generated
	 * @ordered
	 */
	protected static final IResource RESOURCE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getResource() <em>Resource</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getResource()
	 * @generated
	 * @ordered
	 */
	protected IResource resource = RESOURCE_EDEFAULT;

	/**
	 * The default value of the '{@link #getUri() <em>Uri</em>}' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getUri()
	 * @generated
	 * @ordered
	 */
	protected static final URI URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUri() <em>Uri</em>}' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getUri()
	 * @generated
	 * @ordered
	 */
	protected URI uri = URI_EDEFAULT;

	/**
	 * The default value of the '{@link #getStatus() <em>Status</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getStatus()
	 * @generated
	 * @ordered
	 */
	protected static final Status STATUS_EDEFAULT = Status.DESYNCHRONIZED_LITERAL;

	/**
	 * The cached value of the '{@link #getStatus() <em>Status</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getStatus()
	 * @generated
	 * @ordered
	 */
	protected Status status = STATUS_EDEFAULT;

	/**
	 * The default value of the '{@link #getAgent() <em>Agent</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getAgent()
	 * @generated
	 * @ordered
	 */
	protected static final INodeAgent AGENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getAgent() <em>Agent</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getAgent()
	 * @generated
	 * @ordered
	 */
	protected INodeAgent agent = AGENT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getChildren() <em>Children</em>}' containment reference
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getChildren()
	 * @generated
	 * @ordered
	 */
	protected EList children = null;

	/**
	 * The cached value of the '{@link #getStaticNodes() <em>Static Nodes</em>}' reference list. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getStaticNodes()
	 * @generated
	 * @ordered
	 */
	protected EList staticNodes = null;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected NodeImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected EClass eStaticClass() {
		return ExplorerPackage.Literals.NODE;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExplorerPackage.NODE__DESCRIPTION, oldDescription, description));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public IResource getResource() {
		return resource;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setResource(IResource newResource) {
		IResource oldResource = resource;
		resource = newResource;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					ExplorerPackage.NODE__RESOURCE, oldResource, resource));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public URI getUri() {
		return uri;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setUri(URI newUri) {
		URI oldUri = uri;
		uri = newUri;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExplorerPackage.NODE__URI,
					oldUri, uri));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setStatus(Status newStatus) {
		Status oldStatus = status;
		status = newStatus == null ? STATUS_EDEFAULT : newStatus;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExplorerPackage.NODE__STATUS,
					oldStatus, status));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public INodeAgent getAgent() {
		return agent;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setAgent(INodeAgent newAgent) {
		INodeAgent oldAgent = agent;
		agent = newAgent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExplorerPackage.NODE__AGENT,
					oldAgent, agent));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EList getChildren() {
		if (children == null) {
			children = new EObjectContainmentWithInverseEList(Node.class, this,
					ExplorerPackage.NODE__CHILDREN, ExplorerPackage.NODE__PARENT);
		}
		if (getAgent() != null) {
			getAgent().checkChildren();
		}
		return children;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Node getParent() {
		if (eContainerFeatureID != ExplorerPackage.NODE__PARENT)
			return null;
		return (Node) eContainer();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public NotificationChain basicSetParent(Node newParent, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject) newParent, ExplorerPackage.NODE__PARENT, msgs);
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setParent(Node newParent) {
		if (newParent != eInternalContainer()
				|| (eContainerFeatureID != ExplorerPackage.NODE__PARENT && newParent != null)) {
			if (EcoreUtil.isAncestor(this, newParent))
				throw new IllegalArgumentException("Recursive containment not allowed for "
						+ toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newParent != null)
				msgs = ((InternalEObject) newParent).eInverseAdd(this,
						ExplorerPackage.NODE__CHILDREN, Node.class, msgs);
			msgs = basicSetParent(newParent, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExplorerPackage.NODE__PARENT,
					newParent, newParent));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EList getStaticNodes() {
		if (staticNodes == null) {
			staticNodes = new EObjectResolvingEList(Node.class, this,
					ExplorerPackage.NODE__STATIC_NODES);
		}
		return staticNodes;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
		case ExplorerPackage.NODE__CHILDREN:
			return ((InternalEList) getChildren()).basicAdd(otherEnd, msgs);
		case ExplorerPackage.NODE__PARENT:
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			return basicSetParent((Node) otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
		case ExplorerPackage.NODE__CHILDREN:
			return ((InternalEList) getChildren()).basicRemove(otherEnd, msgs);
		case ExplorerPackage.NODE__PARENT:
			return basicSetParent(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID) {
		case ExplorerPackage.NODE__PARENT:
			return eInternalContainer()
					.eInverseRemove(this, ExplorerPackage.NODE__CHILDREN, Node.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case ExplorerPackage.NODE__DESCRIPTION:
			return getDescription();
		case ExplorerPackage.NODE__RESOURCE:
			return getResource();
		case ExplorerPackage.NODE__URI:
			return getUri();
		case ExplorerPackage.NODE__STATUS:
			return getStatus();
		case ExplorerPackage.NODE__AGENT:
			return getAgent();
		case ExplorerPackage.NODE__CHILDREN:
			return getChildren();
		case ExplorerPackage.NODE__PARENT:
			return getParent();
		case ExplorerPackage.NODE__STATIC_NODES:
			return getStaticNodes();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case ExplorerPackage.NODE__DESCRIPTION:
			setDescription((String) newValue);
			return;
		case ExplorerPackage.NODE__RESOURCE:
			setResource((IResource) newValue);
			return;
		case ExplorerPackage.NODE__URI:
			setUri((URI) newValue);
			return;
		case ExplorerPackage.NODE__STATUS:
			setStatus((Status) newValue);
			return;
		case ExplorerPackage.NODE__AGENT:
			setAgent((INodeAgent) newValue);
			return;
		case ExplorerPackage.NODE__CHILDREN:
			getChildren().clear();
			getChildren().addAll((Collection) newValue);
			return;
		case ExplorerPackage.NODE__PARENT:
			setParent((Node) newValue);
			return;
		case ExplorerPackage.NODE__STATIC_NODES:
			getStaticNodes().clear();
			getStaticNodes().addAll((Collection) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case ExplorerPackage.NODE__DESCRIPTION:
			setDescription(DESCRIPTION_EDEFAULT);
			return;
		case ExplorerPackage.NODE__RESOURCE:
			setResource(RESOURCE_EDEFAULT);
			return;
		case ExplorerPackage.NODE__URI:
			setUri(URI_EDEFAULT);
			return;
		case ExplorerPackage.NODE__STATUS:
			setStatus(STATUS_EDEFAULT);
			return;
		case ExplorerPackage.NODE__AGENT:
			setAgent(AGENT_EDEFAULT);
			return;
		case ExplorerPackage.NODE__CHILDREN:
			getChildren().clear();
			return;
		case ExplorerPackage.NODE__PARENT:
			setParent((Node) null);
			return;
		case ExplorerPackage.NODE__STATIC_NODES:
			getStaticNodes().clear();
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case ExplorerPackage.NODE__DESCRIPTION:
			return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT
					.equals(description);
		case ExplorerPackage.NODE__RESOURCE:
			return RESOURCE_EDEFAULT == null ? resource != null : !RESOURCE_EDEFAULT
					.equals(resource);
		case ExplorerPackage.NODE__URI:
			return URI_EDEFAULT == null ? uri != null : !URI_EDEFAULT.equals(uri);
		case ExplorerPackage.NODE__STATUS:
			return status != STATUS_EDEFAULT;
		case ExplorerPackage.NODE__AGENT:
			return AGENT_EDEFAULT == null ? agent != null : !AGENT_EDEFAULT.equals(agent);
		case ExplorerPackage.NODE__CHILDREN:
			return children != null && !children.isEmpty();
		case ExplorerPackage.NODE__PARENT:
			return getParent() != null;
		case ExplorerPackage.NODE__STATIC_NODES:
			return staticNodes != null && !staticNodes.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (Description: ");
		result.append(description);
		result.append(", Resource: ");
		result.append(resource);
		result.append(", uri: ");
		result.append(uri);
		result.append(", Status: ");
		result.append(status);
		result.append(", Agent: ");
		result.append(agent);
		result.append(')');
		return result.toString();
	}

	/**
	 * <p>
	 * <code>{@inheritDoc}</code>
	 * </p>
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 * @generated not
	 */
	public Object getAdapter(Class adapter) {
		if (IResource.class.isAssignableFrom(adapter)) {
			return adapter.isInstance(getResource()) ? getResource() : null;
		}
		if (URI.class.isAssignableFrom(adapter)) {
			return getUri();
		}
		return getAgent() == null ? null : getAgent().getAdapter(adapter);
	}

	/**
	 * <p>
	 * <code>{@inheritDoc}</code>
	 * </p>
	 * 
	 * @see org.obvelin.tools.modeling.explorer.Node#refresh()
	 * @generated not
	 */
	public void refresh() {
		setStatus(Status.DESYNCHRONIZED_LITERAL);
	}

	/**
	 * <p>
	 * <code>{@inheritDoc}</code>
	 * </p>
	 * 
	 * @see org.obvelin.tools.modeling.explorer.Node#deepRefresh()
	 * @generated not
	 */
	public void deepRefresh() {
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
			Node child = (Node) iterator.next();
			child.deepRefresh();
		}
		refresh();

	}

	/**
	 * <p>
	 * <code>{@inheritDoc}</code>
	 * </p>
	 * 
	 * @see org.obvelin.tools.modeling.explorer.Node#getUnderlyingResource()
	 * @generated not
	 */
	public IResource getUnderlyingResource() {
		if (getResource() != null) {
			return getResource();
		}
		if (getParent() != null) {
			return getParent().getUnderlyingResource();
		}
		return null;
	}

} //NodeImpl
