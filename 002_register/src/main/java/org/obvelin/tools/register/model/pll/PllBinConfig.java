/*
 * A single shared instance holds one pin of each of the six kinds, in a fixed order. getPllpins
 * returns the live list, so pin state changed through it is the state later lookups see.
 */
package org.obvelin.tools.register.model.pll;

import java.util.ArrayList;
import java.util.List;

public class PllBinConfig {

	public static final PllBinConfig instance = new PllBinConfig();

	private List<PllPin> pllpins = new ArrayList<PllPin>();

	private PllBinConfig() {
		pllpins.add(new FOUTVCO());
		pllpins.add(new FOUTPOSTDIV());
		pllpins.add(new FOUT1PH0());
		pllpins.add(new FOUT2());
		pllpins.add(new FOUT3());
		pllpins.add(new FOUT4());
	}

	public List<PllPin> getPllpins() {
		return pllpins;
	}

	/**
	 * Returns null when no pin has the name, and throws NullPointerException for a null name.
	 */
	public PllPin findPllPinByName(String name) {
		for (PllPin pin : pllpins) {
			if (name.equals(pin.getName())) {
				return pin;
			}
		}
		return null;
	}

}
