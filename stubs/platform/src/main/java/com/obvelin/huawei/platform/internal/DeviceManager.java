/*
 * Stand-in for the maker's platform (its IDeviceManager service), which no registry serves.
 *
 * Settings (system properties) read here:
 *   obvelin.device         = name of the current device (chip); not set: no current device.
 *   obvelin.productionLine = production line of that device, e.g. DPT; not set: none.
 */
package com.obvelin.huawei.platform.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.obvelin.huawei.platform.api.IDeviceChangedListener;
import com.obvelin.huawei.platform.api.IDeviceManager;
import com.obvelin.huawei.platform.api.chips.Chip;

/**
 * Knows one device: the one the settings name.
 */
class DeviceManager implements IDeviceManager {

	private static final String DEVICE_PROPERTY = "obvelin.device";

	private static final String PRODUCTION_LINE_PROPERTY = "obvelin.productionLine";

	private final List<IDeviceChangedListener> listeners = new CopyOnWriteArrayList<IDeviceChangedListener>();

	public void addDeviceChangedListener(IDeviceChangedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeDeviceChangedListener(IDeviceChangedListener listener) {
		listeners.remove(listener);
	}

	public String getCurrentDevice() {
		return System.getProperty(DEVICE_PROPERTY);
	}

	public Chip findChipByName(String name) {
		String device = getCurrentDevice();
		if (name == null || !name.equals(device)) {
			return null;
		}
		final String productionLine = System.getProperty(PRODUCTION_LINE_PROPERTY);
		return new Chip() {
			public String getProductionLine() {
				return productionLine;
			}

			public String toString() {
				return device;
			}
		};
	}
}
