package org.obvelin.exceptions;

/**
 * Thrown when the device answered but no value could be read from the answer.
 */
public class NullResultException extends Exception {

	private static final long serialVersionUID = 1L;

	public NullResultException(String message) {
		super(message);
	}
}
