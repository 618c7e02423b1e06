/*
 * Checks the validation model. A ProjectDescription contains its CustomRules. A rule's state
 * attribute defaults to true and reports unset until changed. Reflective set and unset work,
 * EcoreUtil.copy copies contained rules, and the validation adapter factory picks an adapter per
 * class.
 */
package org.obvelin.tools.modeling.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;
import org.obvelin.tools.modeling.validation.util.ValidationAdapterFactory;

class ValidationModelTest {

	@Test
	void projectDescriptionHoldsCustomRulesThatDefaultToOn() {
		ProjectDescription description = (ProjectDescription) ValidationFactory.eINSTANCE
				.create(ValidationPackage.Literals.PROJECT_DESCRIPTION);
		CustomRule rule = (CustomRule) ValidationFactory.eINSTANCE.create(ValidationPackage.Literals.CUSTOM_RULE);
		rule.setName("no-cycles");
		description.getCustomRules().add(rule);

		// customRules is a containment list, so adding the rule makes the description its
		// container.
		assertSame(description, rule.eContainer());
		assertTrue(rule.isState());
		assertEquals(Boolean.TRUE, ValidationPackage.Literals.CUSTOM_RULE__STATE.getDefaultValue());
		// The state is true, yet not set, because it still holds its TRUE default.
		assertFalse(rule.eIsSet(ValidationPackage.Literals.CUSTOM_RULE__STATE));
		rule.eSet(ValidationPackage.Literals.CUSTOM_RULE__STATE, Boolean.FALSE);
		// Setting FALSE reflectively makes the feature count as set.
		assertTrue(rule.eIsSet(ValidationPackage.Literals.CUSTOM_RULE__STATE));

		// The deep copy also copies the contained rule, keeping its name and its FALSE state.
		ProjectDescription copy = EcoreUtil.copy(description);
		CustomRule ruleCopy = copy.getCustomRules().get(0);
		assertEquals("no-cycles", ruleCopy.getName());
		assertFalse(ruleCopy.isState());
		ruleCopy.eUnset(ValidationPackage.Literals.CUSTOM_RULE__STATE);
		// Unset on the copy returns its state to the default of true.
		assertTrue(ruleCopy.isState());
	}

	@Test
	void adapterFactorySwitchesOnValidationClasses() {
		final Adapter ruleAdapter = new AdapterImpl();
		final Adapter descriptionAdapter = new AdapterImpl();
		ValidationAdapterFactory adapterFactory = new ValidationAdapterFactory() {
			public Adapter createCustomRuleAdapter() {
				return ruleAdapter;
			}

			public Adapter createProjectDescriptionAdapter() {
				return descriptionAdapter;
			}
		};
		assertSame(ruleAdapter, adapterFactory.adapt(ValidationFactory.eINSTANCE.createCustomRule(), Adapter.class));
		assertSame(descriptionAdapter,
				adapterFactory.adapt(ValidationFactory.eINSTANCE.createProjectDescription(), Adapter.class));
		// The factory also answers for the validation package itself.
		assertTrue(adapterFactory.isFactoryForType(ValidationPackage.eINSTANCE));
	}
}
