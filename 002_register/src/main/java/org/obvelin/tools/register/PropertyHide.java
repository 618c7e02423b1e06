/*
 * Eclipse expression property tester that answers true only for the "privilege" property while the
 * product line check passes; receiver, arguments and expected value are ignored.
 */
package org.obvelin.tools.register;

import org.eclipse.core.expressions.PropertyTester;
import org.obvelin.tools.register.utils.ProductLineManager;

public class PropertyHide extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if ("privilege".equals(property) && ProductLineManager.instance.isDPTProductLine()) {
			return true;
		} else {
			return false;
		}
	}

}
