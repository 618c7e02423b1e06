/*
 * Holds the registers on display, a derived array of those whose changed flag is set, a
 * show-changed-only flag and a search listener, which is only stored. setRegisters recomputes the
 * changed array; later flag changes show up only after updateChangedRegisters is called again.
 */
package org.obvelin.tools.register.model;

import java.util.ArrayList;
import java.util.List;

public class VisualModel {

	private boolean showChangedOnly = false;

	private Register[] registers = new Register[0];

	private Register[] changedRegisters = new Register[0];

	private ISearchListener searchListener;

	public VisualModel(ISearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * Leaves searchListener null until setSearchListener is called.
	 */
	public VisualModel() {
	}

	/**
	 * @return the registers
	 */
	public Register[] getRegisters() {
		return registers;
	}

	/**
	 * @param registers
	 *            the registers to set
	 */
	public void setRegisters(Register[] registers) {
		this.registers = registers;
		updateChangedRegisters();
	}

	/**
	 * Keeps the order of registers, which must hold no null entries.
	 */
	public void updateChangedRegisters() {
		List<Register> changed = new ArrayList<Register>();
		for (Register register : registers) {
			if (register.isChanged()) {
				changed.add(register);
			}
		}
		this.changedRegisters = changed
				.toArray(new Register[changed.size()]);
	}

	/**
	 * @return the showChangedOnly
	 */
	public boolean isShowChangedOnly() {
		return showChangedOnly;
	}

	/**
	 * @param showChangedOnly
	 *            the showChangedOnly to set
	 */
	public void setShowChangedOnly(boolean showChangedOnly) {
		// Only stores the flag; it neither filters getRegisters nor recomputes the changed array.
		this.showChangedOnly = showChangedOnly;
	}

	public Register[] getChangedRegisters() {
		return changedRegisters;
	}

	public ISearchListener getSearchListener() {
		return searchListener;
	}

	public void setSearchListener(ISearchListener searchListener) {
		this.searchListener = searchListener;
	}

}
