package org.obvelin.tools.modeling.skin.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.obvelin.tools.modeling.skin.Definition;
import org.obvelin.tools.modeling.skin.Look;
import org.obvelin.tools.modeling.skin.SkinFactory;
import org.obvelin.tools.modeling.skin.SkinPackage;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!--
 * end-user-doc -->
 * 
 * @generated
 */
public class SkinFactoryImpl extends EFactoryImpl implements SkinFactory {
	/**
	 * Creates the default factory implementation. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 */
	public static SkinFactory init() {
		try {
			SkinFactory theSkinFactory = (SkinFactory) EPackage.Registry.INSTANCE
					.getEFactory("http://www.obvelin.org/skin/1.0.0/");
			if (theSkinFactory != null) {
				return theSkinFactory;
			}
		} catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new SkinFactoryImpl();
	}

	/**
	 * Creates an instance of the factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @generated
	 */
	public SkinFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case SkinPackage.LOOK:
			return createLook();
		case SkinPackage.DEFINITION:
			return createDefinition();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName()
					+ "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Look createLook() {
		LookImpl look = new LookImpl();
		return look;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Definition createDefinition() {
		DefinitionImpl definition = new DefinitionImpl();
		return definition;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public SkinPackage getSkinPackage() {
		return (SkinPackage) getEPackage();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static SkinPackage getPackage() {
		return SkinPackage.eINSTANCE;
	}

} // SkinFactoryImpl
