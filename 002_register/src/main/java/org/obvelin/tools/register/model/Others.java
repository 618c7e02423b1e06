/*
 * A module whose base address always reads "Others" and whose registers sit in a list rather than
 * in register groups.
 */
package org.obvelin.tools.register.model;

import java.util.ArrayList;
import java.util.List;

public class Others extends Module{

	private List<Register> others = new ArrayList<Register>();

	@Override
	public String getBaseAddress() {
		return "Others";
	}

	public List<Register> getOthers() {
		return others;
	}

	public void setOthers(List<Register> others) {
		this.others = others;
	}

	
	
}
