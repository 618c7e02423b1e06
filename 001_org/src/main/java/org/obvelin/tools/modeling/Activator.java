package org.obvelin.tools.modeling;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.util.BundleUtility;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {	
	
	/** Plugin Id */
	public static final String PLUGIN_ID = "org.obvelin.tools.modeling";

	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
		// The framework creates one instance. getDefault returns it, and returns null before
		// construction and after stop.
		plugin=this;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null while the plugin is stopping.
		plugin = null;
		super.stop(context);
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
	 * Returns the shell of the active workbench window, the parent of this plugin's dialogs
	 * 
	 * @return the shell, or null when no workbench window is active
	 */
	public static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}
	
	/**
	 * Find and return a well formatted platform URL location for a given
	 * imagePath file under a given plugin ID.
	 * 
	 * For instance, <code>imageFilePathFromPlugin("my.plugin.id", "icons/page.gif")</code>
	 * will return something like
	 * <code>platform:/plugin/my.plugin.id/icons/page.gif</code> if the icon
	 * exists. Return <code>imageFilePath</code> otherwise.
	 * 
	 * @param pluginID
	 * @param imageFilePath
	 * @return
	 */
	public static String imageFilePathFromPlugin(String pluginID, String imageFilePath){
	
		// Null arguments throw, so both getBundledImage variants also throw on a null path.
		if ((pluginID == null) || (imageFilePath == null))
			throw new IllegalArgumentException();
	
		Bundle b = Platform.getBundle(pluginID);
	
		// If the bundle is absent or not ready, the raw path is returned. It then serves as the
		// registry key in place of a platform URL.
		if (!BundleUtility.isReady(b))
			return imageFilePath;
	
		URL soughtfile  = BundleUtility.find(b, imageFilePath);
		if(null == soughtfile)
			return imageFilePath;
		
		return new StringBuilder("platform:/plugin/").append(pluginID).append("/").append(imageFilePath).toString();
	}
	
	/**
	 * Retrieves the Image in this plugin for the specified path
	 * @param imagePath
	 * @return
	 */
	public Image getBundledImage(String imagePath){
		// The key is the platform URL when the file exists and the raw path otherwise. The same
		// path therefore always maps to the same cache entry.
		String key = imageFilePathFromPlugin(PLUGIN_ID, imagePath);
		Image image = getImageRegistry().get(key);

		if (null == image) {
			// Store the descriptor, then read it back so the registry creates and owns the Image.
			getImageRegistry().put(key, getBundledImageDescriptor(imagePath));
			image = getImageRegistry().get(key);
		}
		return image;
	}
	public static ImageDescriptor getBundledImageDescriptor(String imagePath){
		return imageDescriptorFromPlugin(PLUGIN_ID, imagePath);
	}
	
	/**
	 * Retrieves the Image in plugin pluginID for the specified path
	 * @param pluginID
	 * @param imagePath
	 * @return
	 */
	public static Image getBundledImage(String pluginID, String imagePath){
		String key = imageFilePathFromPlugin(pluginID, imagePath);
		// This variant caches in the IDE workbench plugin's registry, which is shared across
		// plugins. Found files are keyed by a URL that includes the plugin ID.
		Image image = IDEWorkbenchPlugin.getDefault().getImageRegistry()
				.get(key);

		if (null == image) {
			IDEWorkbenchPlugin.getDefault().getImageRegistry().put(key,
					getBundledImageDescriptor(pluginID, imagePath));
			image = IDEWorkbenchPlugin.getDefault().getImageRegistry()
					.get(key);
		}
		return image;
	}
	public static ImageDescriptor getBundledImageDescriptor(String pluginID, String imagePath){
		return imageDescriptorFromPlugin(pluginID, imagePath);
	}
}
