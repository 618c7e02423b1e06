/*
 * Pin named FOUT3, with base factor 6 in PllPin's formulas.
 */
package org.obvelin.tools.register.model.pll;

public class FOUT3 extends PllPin {

	public FOUT3() {
		setName("FOUT3");
	}

	@Override
	protected int getBase() {
		return 6;
	}

}
