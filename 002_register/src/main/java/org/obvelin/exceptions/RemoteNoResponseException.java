package org.obvelin.exceptions;

/**
 * Thrown when the device sent nothing back within the timeout.
 */
public class RemoteNoResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteNoResponseException(String message) {
		super(message);
	}
}
