/*
 * Stand-in for the maker's connector library (org.obvelin.connector.manager.ConnectionManager),
 * which no registry serves.
 *
 * Setting (system property) read here:
 *   obvelin.connection = host:port of the simulated board, e.g. 127.0.0.1:50023.
 *   Not set: there is no active connection.
 */
package org.obvelin.connector.manager;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.serial.SerialConnection;

/**
 * Holds the active connection to the device.
 */
public class ConnectionManager {

	/**
	 * The system property naming host:port of the device's console.
	 */
	private static final String CONNECTION_PROPERTY = "obvelin.connection";

	public static final ConnectionManager INSTANCE = new ConnectionManager();

	private SerialConnection activeConnection;

	private ConnectionManager() {
	}

	/**
	 * The active connection, opened on first use to the address of the setting and opened again
	 * once the line is lost.
	 * 
	 * @return the connection, or null when the setting is missing or nothing answers there.
	 */
	public synchronized IConnection<?> getActiveConnection() {
		if (activeConnection != null && activeConnection.isConnected()) {
			return activeConnection;
		}
		activeConnection = null;
		String setting = System.getProperty(CONNECTION_PROPERTY);
		if (setting == null || setting.trim().isEmpty()) {
			return null;
		}
		setting = setting.trim();
		int colon = setting.lastIndexOf(':');
		try {
			String host = setting.substring(0, colon);
			int port = Integer.parseInt(setting.substring(colon + 1));
			activeConnection = new SerialConnection(new InetSocketAddress(host, port));
		} catch (IOException | RuntimeException e) {
			System.err.println("Connection to '" + setting + "' (" + CONNECTION_PROPERTY + ") failed: " + e);
			return null;
		}
		return activeConnection;
	}
}
