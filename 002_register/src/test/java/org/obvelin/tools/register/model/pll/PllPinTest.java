package org.obvelin.tools.register.model.pll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The PLL calculator's search (frequency to dividers) and its inverse, as HiRegPllCalcDialog runs
 * them on the shared pins.
 */
class PllPinTest {

	/**
	 * Searches the dividers for frequency, then computes the frequency back from them.
	 */
	private static String searchAndBack(String pinName, String frequency) {
		PllPin pin = PllBinConfig.instance.findPllPinByName(pinName);
		pin.cleanPllPin();
		pin.setFrequency(frequency);
		pin.calculateParamter(PllPin.INITFBDIV);
		int pstdiv1 = pin.getPstdiv1(), pstdiv2 = pin.getPstdiv2(), refdiv = pin.getRefdiv(), fbdiv = pin.getFbdiv(),
				frac = pin.getFrac();
		pin.cleanPllPin();
		pin.setPstdiv1(pstdiv1);
		pin.setPstdiv2(pstdiv2);
		pin.setRefdiv(refdiv);
		pin.setFbdiv(fbdiv);
		pin.setFrac(frac);
		pin.calculateFrequency();
		return pin.getFrequency();
	}

	@Test
	void dividersFoundForAFrequencyGiveThatFrequencyBack() {
		assertEquals("100", searchAndBack("FOUTVCO", "100"));
		assertEquals("37", searchAndBack("FOUT2", "37"));
		assertEquals("1000", searchAndBack("FOUT4", "1000"));
		assertEquals("100.5", searchAndBack("FOUT3", "100.5"));
	}

	@Test
	void candidatesRejectedForTheirFractionLeaveTheDividersFree() {
		// 100.5 on the VCO: every integer match needs a fraction above the 24-bit maximum
		PllPin pin = PllBinConfig.instance.findPllPinByName("FOUTVCO");
		pin.cleanPllPin();
		pin.setFrequency("100.5");
		pin.calculateParamter(PllPin.INITFBDIV);
		assertFalse(pin.isFind());
		assertEquals("0,0,0,0", pin.getPstdiv1() + "," + pin.getPstdiv2() + "," + pin.getRefdiv() + "," + pin.getFbdiv());
	}
}
