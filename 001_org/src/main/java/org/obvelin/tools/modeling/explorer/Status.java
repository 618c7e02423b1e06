package org.obvelin.tools.modeling.explorer;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Status</b></em>',
 * and utility methods for working with them.
 * <!-- end-user-doc -->
 * @see org.obvelin.tools.modeling.explorer.ExplorerPackage#getStatus()
 * @model
 * @generated
 */
public final class Status extends AbstractEnumerator {
	/**
	 * The '<em><b>DESYNCHRONIZED</b></em>' literal value: the node's children must be reloaded.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #DESYNCHRONIZED_LITERAL
	 * @model
	 * @generated
	 * @ordered
	 */
	public static final int DESYNCHRONIZED = 0;

	/**
	 * The '<em><b>SYNCHRONIZED</b></em>' literal value: the node's children are loaded.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SYNCHRONIZED_LITERAL
	 * @model
	 * @generated
	 * @ordered
	 */
	public static final int SYNCHRONIZED = 1;

	/**
	 * The '<em><b>DESYNCHRONIZED</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #DESYNCHRONIZED
	 * @generated
	 * @ordered
	 */
	public static final Status DESYNCHRONIZED_LITERAL = new Status(DESYNCHRONIZED, "DESYNCHRONIZED", "DESYNCHRONIZED");

	/**
	 * The '<em><b>SYNCHRONIZED</b></em>' literal object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #SYNCHRONIZED
	 * @generated
	 * @ordered
	 */
	public static final Status SYNCHRONIZED_LITERAL = new Status(SYNCHRONIZED, "SYNCHRONIZED", "SYNCHRONIZED");

	/**
	 * An array of all the '<em><b>Status</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final Status[] VALUES_ARRAY =
		new Status[] {
			DESYNCHRONIZED_LITERAL,
			SYNCHRONIZED_LITERAL,
		};

	/**
	 * Returns the '<em><b>Status</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static Status get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			Status result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private Status(int value, String name, String literal) {
		super(value, name, literal);
	}

} //Status
