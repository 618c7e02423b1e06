/*
 * Checks the skin model. A Definition holding a Look with a notation FontStyle must survive an XMI
 * save and load in memory. The skin adapter factory must pick an adapter per skin class and refuse
 * objects from other packages. The name feature must be set and unset reflectively.
 */
package org.obvelin.tools.modeling.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.gmf.runtime.notation.FontStyle;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.modeling.skin.util.SkinAdapterFactory;

class SkinModelTest {

	@Test
	void definitionWithLooksOfNotationStylesSurvivesXmi() throws Exception {
		Definition definition = SkinFactory.eINSTANCE.createDefinition();
		definition.setId("skin.default");
		definition.setName("Default");
		Look look = SkinFactory.eINSTANCE.createLook();
		look.setTargetType("http://www.eclipse.org/emf/2002/Ecore#//EClass");
		FontStyle font = NotationFactory.eINSTANCE.createFontStyle();
		font.setBold(true);
		look.getStyles().add(font);
		definition.getLooks().add(look);
		// The looks list holds its elements by containment, so adding the look makes the
		// definition its container.
		assertSame(definition, look.eContainer());

		ResourceSet resourceSet = new ResourceSetImpl();
		// Maps the "skin" extension to XMI so both resources below get an XMI implementation; save
		// and load use byte streams, so the memory URIs are never opened.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("skin", new XMIResourceFactoryImpl());
		Resource saved = resourceSet.createResource(URI.createURI("memory:/a.skin"));
		saved.getContents().add(definition);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Saving to bytes and loading them into a second resource gives a separate object graph,
		// so the checks below read loaded values rather than the originals.
		saved.save(out, Collections.emptyMap());
		Resource loaded = resourceSet.createResource(URI.createURI("memory:/b.skin"));
		loaded.load(new ByteArrayInputStream(out.toByteArray()), Collections.emptyMap());

		Definition copy = (Definition) loaded.getContents().get(0);
		// The id is read reflectively through eGet to check that the feature also round-trips
		// through the metamodel.
		assertEquals("skin.default", copy.eGet(SkinPackage.Literals.DEFINITION__ID));
		assertEquals("Default", copy.getName());
		Look lookCopy = copy.getLooks().get(0);
		assertEquals(look.getTargetType(), lookCopy.getTargetType());
		// The nested style from the notation package comes back as a FontStyle with its bold flag
		// kept.
		assertTrue(((FontStyle) lookCopy.getStyles().get(0)).isBold());
	}

	@Test
	void adapterFactorySwitchesOnSkinClasses() {
		final Adapter lookAdapter = new AdapterImpl();
		final Adapter definitionAdapter = new AdapterImpl();
		SkinAdapterFactory adapterFactory = new SkinAdapterFactory() {
			public Adapter createLookAdapter() {
				return lookAdapter;
			}

			public Adapter createDefinitionAdapter() {
				return definitionAdapter;
			}
		};
		// Built through the generic create(EClass), so the instance comes from the factory's class
		// dispatch rather than createDefinition.
		Definition definition = (Definition) SkinFactory.eINSTANCE.create(SkinPackage.Literals.DEFINITION);
		assertSame(definitionAdapter, adapterFactory.adapt(definition, Adapter.class));
		assertSame(lookAdapter, adapterFactory.adapt(SkinFactory.eINSTANCE.createLook(), Adapter.class));
		// A FontStyle belongs to the notation package, so the skin factory must not claim it.
		assertFalse(adapterFactory.isFactoryForType(NotationFactory.eINSTANCE.createFontStyle()));

		definition.eSet(SkinPackage.Literals.DEFINITION__NAME, "Dark");
		// After a reflective set the feature counts as set.
		assertTrue(definition.eIsSet(SkinPackage.Literals.DEFINITION__NAME));
		definition.eUnset(SkinPackage.Literals.DEFINITION__NAME);
		// Unset returns the name to its default of null.
		assertEquals(null, definition.getName());
	}
}
