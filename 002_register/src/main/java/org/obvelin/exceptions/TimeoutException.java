package org.obvelin.exceptions;

/**
 * Thrown when the device answered, but no end flag arrived within the timeout.
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}
}
