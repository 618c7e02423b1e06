package org.obvelin.exceptions;

/**
 * Thrown when a string is no valid hex number.
 */
public class InvalidHexStringException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidHexStringException(String message) {
		super(message);
	}
}
