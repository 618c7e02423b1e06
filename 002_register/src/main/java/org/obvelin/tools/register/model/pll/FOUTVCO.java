/*
 * Pin with base 0 whose frequency ignores the post dividers: FREF times fbdiv over refdiv.
 */
package org.obvelin.tools.register.model.pll;

public class FOUTVCO extends PllPin {

	public FOUTVCO() {
		setName("FOUTVCO");
	}

	@Override
	protected int getBase() {
		return 0;
	}

	@Override
	public double getDoubleFrequency() {
		return FREF * fbdiv / refdiv;
	}

	

}
