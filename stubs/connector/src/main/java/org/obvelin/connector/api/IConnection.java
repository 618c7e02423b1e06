/*
 * Stand-in for the maker's connector library (org.obvelin.connector.api.IConnection), which no
 * registry serves. Only the members the register plug-in calls.
 */
package org.obvelin.connector.api;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection to a device's console.
 * 
 * @param <T>
 *            the kind of address the connection is opened to.
 */
public interface IConnection<T> {

	/**
	 * @return true while the line to the device is open.
	 */
	boolean isConnected();

	/**
	 * Sends the text to the device as it is (ASCII).
	 * 
	 * @throws IOException
	 *             if the line is closed or writing fails.
	 */
	void send(String text) throws IOException;

	/**
	 * While auto-receive is on, every byte received from the device is written to each registered
	 * stream.
	 */
	void addOutputStream(OutputStream out);

	void removeOutputStream(OutputStream out);

	/**
	 * On: the connection reads what the device sends and hands it to the registered streams. Off:
	 * received bytes stay unread for whoever reads the remote input stream.
	 */
	void setAutoReceive(boolean autoReceive);
}
