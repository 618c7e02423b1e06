package org.obvelin.exceptions;

/**
 * Thrown when an identity entry of a chip file is no valid hex key or value.
 */
public class InvalidChipIdentityException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidChipIdentityException(String message) {
		super(message);
	}
}
