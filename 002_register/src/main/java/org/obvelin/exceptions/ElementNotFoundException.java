package org.obvelin.exceptions;

/**
 * Thrown when a chip file lacks an element that must be there.
 */
public class ElementNotFoundException extends InvalidChipXMLFileException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param path
	 *            the file or the element path where the element is missing.
	 * @param element
	 *            the name of the missing element.
	 */
	public ElementNotFoundException(String path, String element) {
		super("Element \"" + element + "\" not found in " + path, null);
	}
}
