/*
 * Pin named FOUT4, with base factor 8 in PllPin's formulas.
 */
package org.obvelin.tools.register.model.pll;

public class FOUT4 extends PllPin {

	public FOUT4() {
		setName("FOUT4");
	}

	@Override
	protected int getBase() {
		return 8;
	}

}
