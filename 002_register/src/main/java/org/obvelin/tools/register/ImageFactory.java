/*
 * Serves SWT images for the plug-in's icons. Each image is identified by its path inside the
 * bundle, and the path constants here name those icons. getImage keeps the images in a static map
 * and builds missing ones through Activator's image descriptor lookup. dispose frees every cached
 * image and empties the map.
 */
package org.obvelin.tools.register;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ImageFactory {

	public final static String REGISTER = "/icons/elements/register.gif";//$NON-NLS-1$
	public final static String CHIP = "/icons/elements/chip.gif";//$NON-NLS-1$
	public final static String MODULE = "/icons/elements/module.gif";//$NON-NLS-1$
	public final static String MEMBER = "/icons/elements/member.gif";//$NON-NLS-1$
	public final static String REGISTER_GROUP = "/icons/elements/registergroup.gif";//$NON-NLS-1$
	public final static String MODULE_GROUP = "/icons/elements/modulegroup.gif";//$NON-NLS-1$

	public final static String ACTION_READ = "/icons/actions/read.png";//$NON-NLS-1$
	public final static String ACTION_WRITE = "/icons/actions/write.png";//$NON-NLS-1$
	public final static String ACTION_IMPORT = "/icons/actions/import.gif";//$NON-NLS-1$
	public final static String ACTION_EXPORT = "/icons/actions/export.gif";//$NON-NLS-1$
	public final static String ACTION_EXPORT_EDITED = "/icons/actions/export_edited.gif";//$NON-NLS-1$
	public final static String ACTION_COMPARATION = "/icons/actions/compare.png";//$NON-NLS-1$
	public final static String ACTION_SCHEDULE_RUNNING = "/icons/actions/schedule_running.ico";//$NON-NLS-1$
	public final static String ACTION_SCHEDULE_STOP = "/icons/actions/schedule_stop.ico";//$NON-NLS-1$
	public final static String ACTION_CLEAR = "/icons/actions/clearall3.png";//$NON-NLS-1$

	public final static String ACTION_CONNECT = "/icons/connect.gif";//$NON-NLS-1$
	public final static String ACTION_DISCONNECT = "/icons/disconnect.gif";//$NON-NLS-1$
	public final static String ACTION_CONNECTON_MANAGER = "/icons/connectionManager.gif";//$NON-NLS-1$
	public final static String MOMORY_VIEW_NEW = "/icons/actions/new_memoryview2.gif";//$NON-NLS-1$
	public final static String ACTION_OPEN = "/icons/actions/open.gif";//$NON-NLS-1$
	/**
	 * Maps each bundle-relative path to its image. A null value is stored when no descriptor or
	 * image could be made.
	 */
	private static HashMap<String, Image> images = new HashMap<String, Image>();

	/**
	 * A cached null does not count as a hit, so a path with no image is looked up again on each
	 * call and stored again.
	 */
	public static Image getImage(String filepath) {
		Image image = images.get(filepath);
		if (image != null) {
			return image;
		}
		image = createImage(filepath);
		images.put(filepath, image);
		return image;
	}

	/**
	 * Builds a fresh Image on every call without caching it, so the caller owns it and must
	 * dispose it.
	 */
	public static Image createImage(String filepath) {
		ImageDescriptor id = getImageDescriptor(filepath);
		if (id == null) {
			return null;//Simple ignored
		}
		return id.createImage();
	}

	/**
	 * Resolves the path against this plug-in's ID, so a path works only if it exists inside this
	 * bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String filepath) {
		return Activator.getImageDescriptor(filepath);
	}

	/**
	 * Every image that getImage handed out is disposed here, so callers must not use one after
	 * this call. The next getImage for a path builds a new image.
	 */
	public static void dispose() {
		Collection<Image> values = images.values();
		for (Image image : values) {
			// missing images are cached as null
			if (image != null) {
				image.dispose();
			}
		}
		// Clearing the map keeps disposed images from being returned later.
		images.clear();
	}

}
