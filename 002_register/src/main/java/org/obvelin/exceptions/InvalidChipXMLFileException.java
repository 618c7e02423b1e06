package org.obvelin.exceptions;

/**
 * Thrown when a chip file cannot be read as chip XML.
 */
public class InvalidChipXMLFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidChipXMLFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
