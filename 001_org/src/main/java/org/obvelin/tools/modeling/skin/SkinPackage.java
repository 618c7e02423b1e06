package org.obvelin.tools.modeling.skin;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.obvelin.tools.modeling.skin.impl.SkinPackageImpl;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains
 * accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each operation of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * 
 * @see org.obvelin.tools.modeling.skin.SkinFactory
 * @model kind="package"
 * @generated
 */
public interface SkinPackage extends EPackage {
	/**
	 * The package name. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNAME = "skin";

	/**
	 * The package namespace URI. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNS_URI = "http://www.obvelin.org/skin/1.0.0/";

	/**
	 * The package namespace name. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	String eNS_PREFIX = "Skin";

	/**
	 * The singleton instance of the package. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	SkinPackage eINSTANCE = SkinPackageImpl
			.init();

	/**
	 * The meta object id for the '
	 * {@link org.obvelin.tools.modeling.skin.impl.LookImpl
	 * <em>Look</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see org.obvelin.tools.modeling.skin.impl.LookImpl
	 * @see org.obvelin.tools.modeling.skin.impl.SkinPackageImpl#getLook()
	 * @generated
	 */
	int LOOK = 0;

	/**
	 * The feature id for the '<em><b>Styles</b></em>' containment reference
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int LOOK__STYLES = 0;

	/**
	 * The feature id for the '<em><b>Target Type</b></em>' attribute. <!--
	 * begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int LOOK__TARGET_TYPE = 1;

	/**
	 * The number of structural features of the '<em>Look</em>' class. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int LOOK_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '
	 * {@link org.obvelin.tools.modeling.skin.impl.DefinitionImpl
	 * <em>Definition</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see org.obvelin.tools.modeling.skin.impl.DefinitionImpl
	 * @see org.obvelin.tools.modeling.skin.impl.SkinPackageImpl#getDefinition()
	 * @generated
	 */
	int DEFINITION = 1;

	/**
	 * The feature id for the '<em><b>Looks</b></em>' containment reference
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DEFINITION__LOOKS = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DEFINITION__NAME = 1;

	/**
	 * The feature id for the '<em><b>Id</b></em>' attribute. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DEFINITION__ID = 2;

	/**
	 * The number of structural features of the '<em>Definition</em>' class. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 * @ordered
	 */
	int DEFINITION_FEATURE_COUNT = 3;

	/**
	 * Returns the meta object for class '
	 * {@link org.obvelin.tools.modeling.skin.Look <em>Look</em>}'. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Look</em>'.
	 * @see org.obvelin.tools.modeling.skin.Look
	 * @generated
	 */
	EClass getLook();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link org.obvelin.tools.modeling.skin.Look#getStyles
	 * <em>Styles</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Styles</em>'.
	 * @see org.obvelin.tools.modeling.skin.Look#getStyles()
	 * @see #getLook()
	 * @generated
	 */
	EReference getLook_Styles();

	/**
	 * Returns the meta object for the attribute '
	 * {@link org.obvelin.tools.modeling.skin.Look#getTargetType
	 * <em>Target Type</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Target Type</em>'.
	 * @see org.obvelin.tools.modeling.skin.Look#getTargetType()
	 * @see #getLook()
	 * @generated
	 */
	EAttribute getLook_TargetType();

	/**
	 * Returns the meta object for class '
	 * {@link org.obvelin.tools.modeling.skin.Definition <em>Definition</em>}'.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for class '<em>Definition</em>'.
	 * @see org.obvelin.tools.modeling.skin.Definition
	 * @generated
	 */
	EClass getDefinition();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link org.obvelin.tools.modeling.skin.Definition#getLooks
	 * <em>Looks</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the containment reference list '
	 *         <em>Looks</em>'.
	 * @see org.obvelin.tools.modeling.skin.Definition#getLooks()
	 * @see #getDefinition()
	 * @generated
	 */
	EReference getDefinition_Looks();

	/**
	 * Returns the meta object for the attribute '
	 * {@link org.obvelin.tools.modeling.skin.Definition#getName
	 * <em>Name</em>}'. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Name</em>'.
	 * @see org.obvelin.tools.modeling.skin.Definition#getName()
	 * @see #getDefinition()
	 * @generated
	 */
	EAttribute getDefinition_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link org.obvelin.tools.modeling.skin.Definition#getId <em>Id</em>}'. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the meta object for the attribute '<em>Id</em>'.
	 * @see org.obvelin.tools.modeling.skin.Definition#getId()
	 * @see #getDefinition()
	 * @generated
	 */
	EAttribute getDefinition_Id();

	/**
	 * Returns the factory that creates the instances of the model. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	SkinFactory getSkinFactory();

	/**
	 * <!-- begin-user-doc --> Defines literals for the meta objects that
	 * represent
	 * <ul>
	 * <li>each class,</li>
	 * <li>each feature of each class,</li>
	 * <li>each operation of each class,</li>
	 * <li>each enum,</li>
	 * <li>and each data type</li>
	 * </ul>
	 * <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '
		 * {@link org.obvelin.tools.modeling.skin.impl.LookImpl
		 * <em>Look</em>}' class. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @see org.obvelin.tools.modeling.skin.impl.LookImpl
		 * @see org.obvelin.tools.modeling.skin.impl.SkinPackageImpl#getLook()
		 * @generated
		 */
		EClass LOOK = eINSTANCE.getLook();

		/**
		 * The meta object literal for the '<em><b>Styles</b></em>'
		 * containment reference list feature. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @generated
		 */
		EReference LOOK__STYLES = eINSTANCE.getLook_Styles();

		/**
		 * The meta object literal for the '<em><b>Target Type</b></em>'
		 * attribute feature. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute LOOK__TARGET_TYPE = eINSTANCE.getLook_TargetType();

		/**
		 * The meta object literal for the '
		 * {@link org.obvelin.tools.modeling.skin.impl.DefinitionImpl
		 * <em>Definition</em>}' class. <!-- begin-user-doc --> <!--
		 * end-user-doc -->
		 * 
		 * @see org.obvelin.tools.modeling.skin.impl.DefinitionImpl
		 * @see org.obvelin.tools.modeling.skin.impl.SkinPackageImpl#getDefinition()
		 * @generated
		 */
		EClass DEFINITION = eINSTANCE.getDefinition();

		/**
		 * The meta object literal for the '<em><b>Looks</b></em>' containment
		 * reference list feature. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EReference DEFINITION__LOOKS = eINSTANCE.getDefinition_Looks();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute
		 * feature. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute DEFINITION__NAME = eINSTANCE.getDefinition_Name();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' attribute
		 * feature. <!-- begin-user-doc --> <!-- end-user-doc -->
		 * 
		 * @generated
		 */
		EAttribute DEFINITION__ID = eINSTANCE.getDefinition_Id();

	}

} // SkinPackage
