package org.obvelin.exceptions;

/**
 * Thrown when the connection to the device is not open.
 */
public class ConnectorClosedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorClosedException() {
		super();
	}
}
