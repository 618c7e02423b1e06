/*
 * Holds two places for logger.properties: a path relative to the working directory, and a resource
 * URL looked up in the activator's bundle when the class loads.
 */
package org.obvelin.tools.register.log;

import java.net.URL;

import org.obvelin.tools.register.Activator;

public class LogConstants {
	public static final String PROPERTIES_FILE = "./logger.properties"; //$NON-NLS-1$

	public static final URL PROPERTIES_URL = Activator.getDefault().getBundle()
			.getResource("logger.properties"); //$NON-NLS-1$
}
