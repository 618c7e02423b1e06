/*
 * Runs the register plug-in's life cycle and links it to the platform's device and log services.
 * On start it publishes the shared instance, logs version info, then gets the IDeviceManager
 * service, listens for device changes and passes the current device's chip to ProductLineManager.
 * deviceChanged later keeps that chip up to date. getHisiLog looks up and caches the log lazily.
 * Stop undoes this: it clears the shared instance, schedule, console, log cache and listener.
 */
package org.obvelin.tools.register;

import com.obvelin.huawei.platform.api.IDeviceChangedListener;
import com.obvelin.huawei.platform.api.IDeviceManager;
import com.obvelin.huawei.platform.api.IHisiLog;
import com.obvelin.huawei.platform.api.IHisiLogManager;
import com.obvelin.huawei.platform.api.chips.Chip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.obvelin.tools.register.console.HiRegConsoleFactory;
import org.obvelin.tools.register.schedule.ScheduleManager;
import org.obvelin.tools.register.utils.ProductLineManager;

/**
 *  The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin implements IDeviceChangedListener {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.obvelin.tools.register"; //$NON-NLS-N$

	/**
	 * Shared by all instances; used for the version banner and for the warning when the device
	 * manager service is missing.
	 */
	static Logger logger = LogManager.getLogger(Activator.class);

	// The shared instance
	private static Activator plugin;

	IPartService service;

	/**
	 * Filled lazily by getHisiLog and reset to null in stop, so the next call after a restart
	 * looks the service up again.
	 */
	private IHisiLog hisiLog;

	/**
	 * Set in registerCurrentDevice and used again in stop to detach this listener.
	 */
	private IDeviceManager deviceManager;

	/**
	 * Static setter for the shared instance that getDefault returns; stop passes null to clear it.
	 */
	private static void registerPlugin(Activator activator) {
		plugin = activator;
	}

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The order matters: super.start makes the bundle usable, and registerPlugin must run
		// before configureLog and registerCurrentDevice because both reach the bundle through the
		// shared instance.
		super.start(context);
		registerPlugin(this);
		configureLog();
		registerCurrentDevice();
	}

	/**
	 * Throws PartInitException, which aborts start, when no IDeviceManager service is registered.
	 * The listener is added before the current device is read, so later device changes are caught
	 * even if no device is selected yet.
	 */
	private void registerCurrentDevice() throws PartInitException {
		Bundle bundle = Activator.getDefault().getBundle();
		BundleContext bundleContext = bundle.getBundleContext();
		ServiceReference<?> deviceManagerReference = bundleContext.getServiceReference(IDeviceManager.class);
		if (deviceManagerReference == null) {
			String message = "IDeviceManager can not be found!";
			logger.warn(message);
			throw new PartInitException(message);
		}

		deviceManager = (IDeviceManager) bundleContext.getService(deviceManagerReference);
		deviceManager.addDeviceChangedListener(this);
		String deviceName = deviceManager.getCurrentDevice();
		// With a null or empty device name, or a name findChipByName cannot resolve, no chip is
		// set and ProductLineManager keeps whatever it held.
		if (deviceName == null || deviceName.isEmpty()) {
			return;
		}
		Chip chip = deviceManager.findChipByName(deviceName);
		if (chip == null) {
			return;
		}
		ProductLineManager.instance.setCurrentChip(chip);
	}

	private void configureLog() {
		logger.info(getVersionInfo());
	}

	/**
	 * Builds a multi-line banner with the defining bundle version of the running product and this
	 * bundle's version.
	 */
	private String getVersionInfo() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("\n------------Version info------------").append("\n"); //$NON-NLS-N$
		buffer.append("Platform version:\t").append(Platform.getProduct().getDefiningBundle().getVersion().toString()).append("\n"); //$NON-NLS-N$ //$NON-NLS-N$
		buffer.append("HiReg version:\t").append(plugin.getBundle().getVersion().toString()).append("\n"); //$NON-NLS-N$ //$NON-NLS-N$
		buffer.append("------------------------------------").append("\n"); //$NON-NLS-N$ //$NON-NLS-N$
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared first, so getDefault returns null for the rest of
		// shutdown.
		registerPlugin(null);
		ScheduleManager.INSTANCE.unregister();
		super.stop(context);
		//Clear console
		HiRegConsoleFactory.clearConsole();
		hisiLog = null;
		deviceManager.removeDeviceChangedListener(this);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns null without caching when the bundle has no context or no IHisiLogManager service is
	 * registered, so a later call tries again. Once a log is obtained, it is reused until stop.
	 */
	public IHisiLog getHisiLog() {
		if (hisiLog == null) {
			Bundle bundle = getBundle();
			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext == null) {
				return null;
			}
			ServiceReference<IHisiLogManager> logManagerReference = bundleContext.getServiceReference(IHisiLogManager.class);
			if (logManagerReference == null) {
				return null;
			}
			IHisiLogManager logManager = bundleContext.getService(logManagerReference);
			if (logManager != null) {
				hisiLog = logManager.getHisiLog(Activator.getDefault());
				return hisiLog;
			}
		}
		return hisiLog;
	}

	/**
	 * A null chip is ignored, so the previous current chip stays in effect.
	 */
	public void deviceChanged(Chip device) {
		if (device == null) {
			return;
		}

		ProductLineManager.instance.setCurrentChip(device);
	}
}
