package org.obvelin.tools.modeling.explorer.impl;

import org.eclipse.emf.ecore.EClass;
import org.obvelin.tools.modeling.explorer.ExplorerPackage;
import org.obvelin.tools.modeling.explorer.FileNode;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>File Node</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link org.obvelin.tools.modeling.explorer.impl.FileNodeImpl#getResource <em>Resource</em>}</li>
 * </ul>
 *
 * @generated
 */
public class FileNodeImpl extends ResourceNodeImpl implements FileNode {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected FileNodeImpl() {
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

} //FileNodeImpl
