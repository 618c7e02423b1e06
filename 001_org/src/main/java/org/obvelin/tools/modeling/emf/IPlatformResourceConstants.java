/*
 * URI path prefixes and full platform-scheme prefixes for workspace resources and plugin
 * resources.
 */
package org.obvelin.tools.modeling.emf;

public interface IPlatformResourceConstants {
	String RESOURCE = "resource";

	String RESOURCE_PATH = "/" + RESOURCE;

	String PLATFORM_RESOURCE = "platform:" + RESOURCE_PATH;

	String PLUGIN = "plugin";

	String PLUGIN_PATH = "/" + PLUGIN;

	String PLATFORM_PLUGIN = "platform:" + PLUGIN_PATH;
}
