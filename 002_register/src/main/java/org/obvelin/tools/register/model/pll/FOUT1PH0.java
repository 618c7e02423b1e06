/*
 * Pin named FOUT1PH0, with base factor 2 in PllPin's formulas.
 */
package org.obvelin.tools.register.model.pll;

public class FOUT1PH0 extends PllPin {

	public FOUT1PH0(){
		setName("FOUT1PH0");
	}
	@Override
	protected int getBase() {
		return 2;
	}

}
