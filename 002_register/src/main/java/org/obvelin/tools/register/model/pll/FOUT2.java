/*
 * Pin named FOUT2, with base factor 4 in PllPin's formulas.
 */
package org.obvelin.tools.register.model.pll;

public class FOUT2 extends PllPin {

	public FOUT2(){
		setName("FOUT2");
	}
	@Override
	protected int getBase() {
		return 4;
	}

}
