package org.obvelin.tools.modeling.explorer.impl;

import org.eclipse.emf.ecore.EClass;
import org.obvelin.tools.modeling.explorer.ExplorerPackage;
import org.obvelin.tools.modeling.explorer.ProjectNode;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Project Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.explorer.impl.ProjectNodeImpl#getResource <em>Resource</em>}</li>
 * </ul>
 *
 * @generated
 */
public class ProjectNodeImpl extends ResourceNodeImpl implements ProjectNode {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ProjectNodeImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		// the explorer package defines the Node class only
		return ExplorerPackage.Literals.NODE;
	}

} //ProjectNodeImpl
