/*
 * Stand-in for the maker's platform API (com.obvelin.huawei.platform.api.chips.Chip), which no
 * registry serves. Only the members the register plug-in calls.
 */
package com.obvelin.huawei.platform.api.chips;

/**
 * A chip (device) known to the platform.
 */
public interface Chip {

	/**
	 * @return the production line the chip belongs to, e.g. "DPT", or null.
	 */
	String getProductionLine();
}
