package org.obvelin.tools.modeling.skin.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.obvelin.tools.modeling.skin.Definition;
import org.obvelin.tools.modeling.skin.Look;
import org.obvelin.tools.modeling.skin.SkinPackage;

/**
 * Adapter factory for the skin model; the switch maps each skin object to its createXXX method,
 * all of which return null here so subclasses override the ones they need.
 */
public class SkinAdapterFactory extends AdapterFactoryImpl{
	/**The cached model package*/
	protected static SkinPackage modelPackage;
	
	public SkinAdapterFactory(){
		// The package is cached statically on first construction and shared by every later
		// instance.
		if (modelPackage == null){
			modelPackage= SkinPackage.eINSTANCE;
		}
	}
	
	/**
	 * Returns whether this factory is applicable for the type of the object.
	 */
	public boolean isFactoryForType(Object object) {
		// Only the skin package itself or objects whose class belongs to it are handled;
		// everything else, including null, yields false.
		if (object == modelPackage){
			return true;
		}
		if (object instanceof EObject){
			if (((EObject)object).eClass().getEPackage() == modelPackage){
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 */
	protected SkinSwitch<Adapter> modelSwitch=new SkinSwitch<Adapter>(){

		@Override
		public Adapter caseLook(Look object) {
			return createLookAdapter();
		}
		@Override
		public Adapter caseDefinition(Definition object) {
			return createDefinitionAdapter();
		}
		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
		
	};
	
	/**
	 * Creates an adapter for the target by delegating to the switch.
	 */
	public Adapter createAdapter(Notifier target) {
		// The cast assumes callers passed a type accepted by isFactoryForType; a non-EObject
		// notifier fails here.
		return modelSwitch.doSwitch((EObject)target);
	}
	
	/**
	 * @see Look
	 */
	public Adapter createLookAdapter(){
		return null;
	}
	/**
	 * @see Definition
	 */
	public Adapter createDefinitionAdapter() {
		return null;
	}
	/**
	 * @see EObject
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}
}
