/*
 * Pin named FOUTPOSTDIV, with base factor 1 in PllPin's formulas.
 */
package org.obvelin.tools.register.model.pll;

public class FOUTPOSTDIV extends PllPin {

	public FOUTPOSTDIV() {
		setName("FOUTPOSTDIV");
	}

	@Override
	protected int getBase() {
		return 1;
	}

}
