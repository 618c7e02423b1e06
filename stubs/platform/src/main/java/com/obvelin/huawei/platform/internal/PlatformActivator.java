/*
 * Stand-in for the maker's platform bundle (its activator), which no registry serves. It offers
 * the platform's two services to the register plug-in.
 */
package com.obvelin.huawei.platform.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import com.obvelin.huawei.platform.api.IDeviceManager;
import com.obvelin.huawei.platform.api.IHisiLogManager;

/**
 * Registers an {@link IDeviceManager} and an {@link IHisiLogManager} as OSGi services.
 */
public class PlatformActivator implements BundleActivator {

	private ServiceRegistration<IDeviceManager> deviceManagerRegistration;

	private ServiceRegistration<IHisiLogManager> logManagerRegistration;

	public void start(BundleContext context) throws Exception {
		deviceManagerRegistration = context.registerService(IDeviceManager.class, new DeviceManager(), null);
		logManagerRegistration = context.registerService(IHisiLogManager.class, new HisiLogManager(), null);
	}

	public void stop(BundleContext context) throws Exception {
		deviceManagerRegistration.unregister();
		logManagerRegistration.unregister();
	}
}
