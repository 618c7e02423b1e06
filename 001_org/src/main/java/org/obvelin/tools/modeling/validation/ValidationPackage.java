package org.obvelin.tools.modeling.validation;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.obvelin.tools.modeling.validation.impl.ValidationPackageImpl;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains
 * accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * 
 * @see org.obvelin.tools.modeling.validation.ValidationFactory
 * @model kind="package"
 * @generated
 */
public interface ValidationPackage extends EPackage {
  /**
   * The package name. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  String eNAME = "validation";

  /**
   * The package namespace URI. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  String eNS_URI = "http://www.obvelin.org/validation/1.0.0/";

  /**
   * The package namespace name. <!-- begin-user-doc --> <!-- end-user-doc -->
   * 
   * @generated
   */
  String eNS_PREFIX = "Validation";

  /**
   * The singleton instance of the package. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * 
   * @generated
   */
  ValidationPackage eINSTANCE = ValidationPackageImpl.init();

  /**
   * The meta object id for the '{@link org.obvelin.tools.modeling.validation.impl.CustomRuleImpl <em>Custom Rule</em>}' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see org.obvelin.tools.modeling.validation.impl.CustomRuleImpl
   * @see org.obvelin.tools.modeling.validation.impl.ValidationPackageImpl#getCustomRule()
   * @generated
   */
  int CUSTOM_RULE = 0;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int CUSTOM_RULE__NAME = 0;

  /**
   * The feature id for the '<em><b>State</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int CUSTOM_RULE__STATE = 1;

  /**
   * The number of structural features of the '<em>Custom Rule</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int CUSTOM_RULE_FEATURE_COUNT = 2;

  /**
   * The meta object id for the '{@link org.obvelin.tools.modeling.validation.impl.ProjectDescriptionImpl <em>Project Description</em>}' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see org.obvelin.tools.modeling.validation.impl.ProjectDescriptionImpl
   * @see org.obvelin.tools.modeling.validation.impl.ValidationPackageImpl#getProjectDescription()
   * @generated
   */
  int PROJECT_DESCRIPTION = 1;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PROJECT_DESCRIPTION__ID = 0;

  /**
   * The feature id for the '<em><b>Custom Rules</b></em>' containment reference list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PROJECT_DESCRIPTION__CUSTOM_RULES = 1;

  /**
   * The number of structural features of the '<em>Project Description</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PROJECT_DESCRIPTION_FEATURE_COUNT = 2;


  /**
   * Returns the meta object for class '{@link org.obvelin.tools.modeling.validation.CustomRule <em>Custom Rule</em>}'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the meta object for class '<em>Custom Rule</em>'.
   * @see org.obvelin.tools.modeling.validation.CustomRule
   * @generated
   */
  EClass getCustomRule();

  /**
   * Returns the meta object for the attribute '{@link org.obvelin.tools.modeling.validation.CustomRule#getName <em>Name</em>}'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the meta object for the attribute '<em>Name</em>'.
   * @see org.obvelin.tools.modeling.validation.CustomRule#getName()
   * @see #getCustomRule()
   * @generated
   */
  EAttribute getCustomRule_Name();

  /**
   * Returns the meta object for the attribute '{@link org.obvelin.tools.modeling.validation.CustomRule#isState <em>State</em>}'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the meta object for the attribute '<em>State</em>'.
   * @see org.obvelin.tools.modeling.validation.CustomRule#isState()
   * @see #getCustomRule()
   * @generated
   */
  EAttribute getCustomRule_State();

  /**
   * Returns the meta object for class '{@link org.obvelin.tools.modeling.validation.ProjectDescription <em>Project Description</em>}'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the meta object for class '<em>Project Description</em>'.
   * @see org.obvelin.tools.modeling.validation.ProjectDescription
   * @generated
   */
  EClass getProjectDescription();

  /**
   * Returns the meta object for the attribute '{@link org.obvelin.tools.modeling.validation.ProjectDescription#getId <em>Id</em>}'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the meta object for the attribute '<em>Id</em>'.
   * @see org.obvelin.tools.modeling.validation.ProjectDescription#getId()
   * @see #getProjectDescription()
   * @generated
   */
  EAttribute getProjectDescription_Id();

  /**
   * Returns the meta object for the containment reference list '{@link org.obvelin.tools.modeling.validation.ProjectDescription#getCustomRules <em>Custom Rules</em>}'.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @return the meta object for the containment reference list '<em>Custom Rules</em>'.
   * @see org.obvelin.tools.modeling.validation.ProjectDescription#getCustomRules()
   * @see #getProjectDescription()
   * @generated
   */
  EReference getProjectDescription_CustomRules();

  /**
   * Returns the factory that creates the instances of the model. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * 
   * @return the factory that creates the instances of the model.
   * @generated
   */
  ValidationFactory getValidationFactory();

  /**
   * <!-- begin-user-doc --> Defines literals for the meta objects that
   * represent
   * <ul>
   * <li>each class,</li>
   * <li>each feature of each class,</li>
   * <li>each enum,</li>
   * <li>and each data type</li>
   * </ul>
   * <!-- end-user-doc -->
   * 
   * @generated
   */
  interface Literals {
    /**
     * The meta object literal for the '{@link org.obvelin.tools.modeling.validation.impl.CustomRuleImpl <em>Custom Rule</em>}' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see org.obvelin.tools.modeling.validation.impl.CustomRuleImpl
     * @see org.obvelin.tools.modeling.validation.impl.ValidationPackageImpl#getCustomRule()
     * @generated
     */
    EClass CUSTOM_RULE = ValidationPackage.eINSTANCE.getCustomRule();

    /**
     * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    EAttribute CUSTOM_RULE__NAME = ValidationPackage.eINSTANCE.getCustomRule_Name();

    /**
     * The meta object literal for the '<em><b>State</b></em>' attribute feature.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    EAttribute CUSTOM_RULE__STATE = ValidationPackage.eINSTANCE.getCustomRule_State();

    /**
     * The meta object literal for the '{@link org.obvelin.tools.modeling.validation.impl.ProjectDescriptionImpl <em>Project Description</em>}' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see org.obvelin.tools.modeling.validation.impl.ProjectDescriptionImpl
     * @see org.obvelin.tools.modeling.validation.impl.ValidationPackageImpl#getProjectDescription()
     * @generated
     */
    EClass PROJECT_DESCRIPTION = ValidationPackage.eINSTANCE.getProjectDescription();

    /**
     * The meta object literal for the '<em><b>Id</b></em>' attribute feature.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    EAttribute PROJECT_DESCRIPTION__ID = ValidationPackage.eINSTANCE.getProjectDescription_Id();

    /**
     * The meta object literal for the '<em><b>Custom Rules</b></em>' containment reference list feature.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    EReference PROJECT_DESCRIPTION__CUSTOM_RULES = ValidationPackage.eINSTANCE.getProjectDescription_CustomRules();

 }

} // ValidationPackage
