/*
 * Finds divider settings that give a wanted output frequency, and computes the frequency back from
 * the stored settings. calculateParamter parses the frequency string and searches pstdiv1,
 * pstdiv2, refdiv and fbdiv by brute force, holding fixed any divider already above zero. Each
 * candidate whose integer frequency matches exactly goes to setParamter, which checks any preset
 * frac; setAllParamter then stores the fraction and the dividers and sets isFind.
 * calculateFrequency works the other way through getDoubleFrequency. cleanPllPin resets the state
 * a search leaves behind. Subclasses supply only getBase.
 */
package org.obvelin.tools.register.model.pll;

import java.text.DecimalFormat;

public abstract class PllPin {

	/**
	 * Keeps up to four decimals and drops trailing zeros, so 100.50 prints as 100.5.
	 */
	public static final DecimalFormat formatDouble = new DecimalFormat("0.####");

	public static final double FREF = 24;

	public static final double DOUBLE_BASE = 8;

	public static final String DOT = ".";

	public static final int INITFBDIV = 200;

	public static final int PSTDIV1_MAX_RANGE = 7;

	public static final int PSTDIV2_MAX_RANGE = 7;

	public static final int REFDIV_MAX_RANGE = 63;

	public static final int FBDIV_MAX_RANGE = 4095;

	/**
	 * The largest 24-bit value, matching the 2^24 scale used by getPow and calcFracByFrequency.
	 */
	public static final int FRAC_MAX_RANGE = 16777215;

	public static final int FREQUENCY_MAX = 98280;

	private String name;

	protected int pstdiv1;

	protected int pstdiv2;

	protected int refdiv;

	protected int fbdiv;

	protected int frac;

	protected String frequency;

	private boolean isFind = false;

	/**
	 * Set on the first call of a search and shared by its recursive calls, which stop once timeout
	 * has passed; only cleanPllPin puts it back to 0.
	 */
	private long startTime = 0;

	private long timeout = 60 * 1000;

	/**
	 * A computed frac up to 10 above FRAC_MAX_RANGE is clamped to the maximum, and anything higher
	 * rejects the candidate.
	 */
	private static final int ERROR_RANGE = 10;

	/**
	 * frequency must be set and numeric, or Integer.parseInt throws; with "100.25", intFrequency
	 * is 100 and doubleFrequency 0.25.
	 */
	public void calculateParamter(int initFbdiv) {

		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}

		long timeTemp = System.currentTimeMillis();
		if (timeTemp - startTime > timeout) {
			return;
		}

		int intFrequency = 0;

		int index = -1;

		double doubleFrequency = 0;

		if ((index = frequency.indexOf(DOT)) != -1) {
			intFrequency = Integer.parseInt(frequency.substring(0, index));
			doubleFrequency = Double.parseDouble(frequency) - intFrequency;
		} else {
			intFrequency = Integer.parseInt(frequency);
		}

		int pstdiv1Start = 1;
		int pastidiv1End = PSTDIV1_MAX_RANGE;

		// A positive stored divider pins its loop to that single value, while 0 searches from 1 to
		// the maximum.
		if (pstdiv1 > 0) {
			pstdiv1Start = pstdiv1;
			pastidiv1End = pstdiv1;
		}

		int pstidiv2Start = 1;
		int pstidiv2End = PSTDIV2_MAX_RANGE;

		if (pstdiv2 > 0) {
			pstidiv2Start = pstdiv2;
			pstidiv2End = pstdiv2;
		}

		int refdivStart = 1;
		int refdivEnd = REFDIV_MAX_RANGE;

		if (refdiv > 0) {
			refdivStart = refdiv;
			refdivEnd = refdiv;
		}

		int fbdivStart = 1;
		// Each call scans fbdiv from 1 to initFbdiv, so a widened call rescans the lower values as
		// well.
		int fbdivEnd = initFbdiv;

		if (fbdiv > 0) {
			fbdivStart = fbdiv;
			fbdivEnd = fbdiv;
		}

		int intPstdiv1 = 0;
		int intPstdiv2 = 0;
		int intRefdiv = 0;
		int intFbdiv = 0;

		// integer arithmetic: only the integer part of the frequency is matched here
		for (intPstdiv1 = pstdiv1Start; intPstdiv1 <= pastidiv1End; intPstdiv1++) {
			for (intPstdiv2 = pstidiv2Start; intPstdiv2 <= pstidiv2End; intPstdiv2++) {
				for (intRefdiv = refdivStart; intRefdiv <= refdivEnd; intRefdiv++) {
					for (intFbdiv = fbdivStart; intFbdiv <= fbdivEnd; intFbdiv++) {
						if (this instanceof FOUTVCO) {
							// Only dividers that give the integer part exactly match, e.g. 24 * 25 / 6
							// = 100 for a target of 100 (a truncated 100.8 would not read back).
							if (24L * intFbdiv == (long) intFrequency * intRefdiv) {
								if (setParamter(intPstdiv1, intPstdiv2,
										intRefdiv, intFbdiv, doubleFrequency)) {
									return;
								}
							}
						} else {
							// Example for FOUT2 (base 4) with a target of 100: pstdiv1 = pstdiv2 =
							// 1 and refdiv 1 or 2 give no integer fbdiv, and refdiv 3 gives 24 *
							// 50 == 100 * 12, so fbdiv is 50.
							if (24L * intFbdiv
									== (long) intFrequency * (intRefdiv * intPstdiv1 * intPstdiv2 * getBase())) {
								if (setParamter(intPstdiv1, intPstdiv2,
										intRefdiv, intFbdiv, doubleFrequency)) {
									return;
								}
							}
						}
					}
				}
			}
		}

		// A full scan at FBDIV_MAX_RANGE with no accepted match ends the search.
		if (initFbdiv == FBDIV_MAX_RANGE) {
			return;
		}

		// widen the fbdiv search range step by step up to its maximum
		if (!isFind && initFbdiv <= FBDIV_MAX_RANGE - INITFBDIV) {
			calculateParamter(initFbdiv + INITFBDIV);
		} else {
			calculateParamter(FBDIV_MAX_RANGE);
		}

	}

	/**
	 * When frac was preset above zero, a candidate must reproduce exactly that frac, or it is
	 * rejected and the loops go on.
	 */
	public boolean setParamter(int intPstdiv1, int intPstdiv2, int intRefdiv,
			int intFbdiv, double doubleFrequency) {

		if (this.frac > 0) {
			if (!checkFrac(intPstdiv1, intPstdiv2, intRefdiv, doubleFrequency,
					frac)) {
				return false;
			}
		}

		if (!setAllParamter(intPstdiv1, intPstdiv2, intRefdiv, intFbdiv,
				doubleFrequency)) {
			return false;
		}

		return true;

	}

	public boolean setAllParamter(int intPstdiv1, int intPstdiv2, int intRefdiv,
			int intFbdiv, double doubleFrequency) {
		// An exact integer target stores frac 0.
		if (doubleFrequency == 0) {
			this.setFrac(0);
		} else {
			// Example: 0.25 with refdiv 3 and both post dividers 1 gives 0.25 * 3 * 16777216 =
			// 12582912.
			int frac2 = calcFracByFrequency(intPstdiv1, intPstdiv2, intRefdiv,
					doubleFrequency);
			if (frac2 - FRAC_MAX_RANGE > ERROR_RANGE) {
				return false;
			} else if (frac2 > FRAC_MAX_RANGE) {
				this.setFrac(FRAC_MAX_RANGE);
			} else {
				this.setFrac(frac2);
			}
		}

		// The dividers are written only after the fraction check, so a rejected candidate leaves
		// them as they were and the widening search keeps its full range.
		setFbdiv(intFbdiv);

		setRefdiv(intRefdiv);

		setPstdiv1(intPstdiv1);

		setPstdiv2(intPstdiv2);

		this.isFind = true;
		return true;
	}

	/**
	 * Recomputes frac for the candidate and needs an exact match with the preset value.
	 */
	public boolean checkFrac(int pstdiv1, int pstdiv2, int refdiv,
			double doubleFrequency, int fracResult) {
		int tempFrac = calcFracByFrequency(pstdiv1, pstdiv2, refdiv,
				doubleFrequency);

		if (tempFrac == fracResult) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fraction times the product of the three dividers times 2^24, truncated by the int cast;
	 * getBase is not part of it.
	 */
	private int calcFracByFrequency(int pstdiv1, int pstdiv2, int refdiv,
			double doubleFrequency) {
		return (int) (doubleFrequency * (pstdiv1 * pstdiv2 * refdiv) * Math
				.pow(2, 24));
	}

	public static void main(String[] args) {

	}

	/**
	 * Turns the stored dividers into a frequency string, adding frac / 2^24 / (refdiv * pstdiv1 *
	 * pstdiv2) to the integer part; for example, FOUT2 with fbdiv 50, refdiv 3 and frac 12582912
	 * gives "100.25".
	 */
	public void calculateFrequency() {
		double doubleFrequency = getDoubleFrequency();
		int intFrequency = (int) doubleFrequency;

		// A non-integer result leaves frequency unchanged; with all dividers 0 the double division
		// gives Infinity or NaN, which also returns here.
		if (intFrequency != doubleFrequency) {
			return;
		}

		if (frac != 0) {
			double part = (double) frac / getPow() / (refdiv * pstdiv1 * pstdiv2);
			setFrequency(formatDouble.format(intFrequency + part) + "");
		} else {

			setFrequency(intFrequency + "");
		}
	}

	public double getDoubleFrequency() {
		return FREF * fbdiv / (refdiv * pstdiv1 * pstdiv2 * getBase());

	}

	/**
	 * Needed before a new search, because startTime and isFind persist across calls and positive
	 * dividers would otherwise pin the loops.
	 */
	public void cleanPllPin() {
		setFrequency(null);
		setPstdiv1(0);
		setPstdiv2(0);
		setRefdiv(0);
		setFbdiv(0);
		setFrac(0);
		isFind = false;
		startTime = 0;
	}

	protected abstract int getBase();

	protected double getPow() {
		return Math.pow(2, 24);
	}

	public int getPstdiv1() {
		return pstdiv1;
	}

	public void setPstdiv1(int pstdiv1) {
		this.pstdiv1 = pstdiv1;
	}

	public int getPstdiv2() {
		return pstdiv2;

	}

	public void setPstdiv2(int pstdiv2) {
		this.pstdiv2 = pstdiv2;
	}

	public int getRefdiv() {
		return refdiv;
	}

	public void setRefdiv(int refdiv) {
		this.refdiv = refdiv;
	}

	public int getFbdiv() {
		return fbdiv;
	}

	public void setFbdiv(int fbdiv) {
		this.fbdiv = fbdiv;
	}

	public int getFrac() {
		return frac;
	}

	public void setFrac(int frac) {
		this.frac = frac;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFind() {
		return isFind;
	}

}
