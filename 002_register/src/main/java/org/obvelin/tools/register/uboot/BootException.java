package org.obvelin.tools.register.uboot;

/**
 * Thrown when a U-Boot command fails or its data can not be read.
 */
public class BootException extends Exception {

	private static final long serialVersionUID = 1L;

	public BootException(String message) {
		super(message);
	}

}
