/*
 * Listener contract with one no-argument method, handleToolChanged, for implementers to fill in.
 */
package org.obvelin.tools.register.model.ddr;

public interface IToolSwitchedListener {
	public void handleToolChanged();
}
