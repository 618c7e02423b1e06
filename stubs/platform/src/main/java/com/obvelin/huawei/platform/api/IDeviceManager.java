/*
 * Stand-in for the maker's platform API (com.obvelin.huawei.platform.api.IDeviceManager), which
 * no registry serves. Only the members the register plug-in calls.
 */
package com.obvelin.huawei.platform.api;

import com.obvelin.huawei.platform.api.chips.Chip;

/**
 * OSGi service: the device the user works on.
 */
public interface IDeviceManager {

	void addDeviceChangedListener(IDeviceChangedListener listener);

	void removeDeviceChangedListener(IDeviceChangedListener listener);

	/**
	 * @return the name of the current device, or null when none is selected.
	 */
	String getCurrentDevice();

	/**
	 * @return the chip of that name, or null when there is none.
	 */
	Chip findChipByName(String name);
}
