/*
 * Stand-in for the maker's platform API (com.obvelin.huawei.platform.api.IDeviceChangedListener),
 * which no registry serves.
 */
package com.obvelin.huawei.platform.api;

import com.obvelin.huawei.platform.api.chips.Chip;

/**
 * Told when another device becomes the current one.
 */
public interface IDeviceChangedListener {

	void deviceChanged(Chip device);
}
