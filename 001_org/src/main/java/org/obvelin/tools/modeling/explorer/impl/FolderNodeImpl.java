package org.obvelin.tools.modeling.explorer.impl;

import org.eclipse.emf.ecore.EClass;
import org.obvelin.tools.modeling.explorer.ExplorerPackage;
import org.obvelin.tools.modeling.explorer.FolderNode;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Folder Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class FolderNodeImpl extends NodeImpl implements FolderNode {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected FolderNodeImpl() {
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

} //FolderNodeImpl
