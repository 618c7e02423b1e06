/*
 * Base for the ways a cell's bytes are shown and edited: each subclass turns bytes into text and
 * text back into a given number of bytes. A fixed registry holds one hex and one decimal instance,
 * which find looks up by name, and getItems offers their names in the same order.
 */
package org.obvelin.tools.register.model.ddr;

import org.obvelin.exceptions.InvalidHexStringException;

public abstract class Format {
	private static final Format hex = new HexFormat("Hex");
	private static final Format dec = new DecimalFormat("Dec");

	private static final Format[] formats = new Format[] { hex, dec };

	/**
	 * Returns null when no name matches, which includes a null identifier, because equals(null) is
	 * false.
	 */
	public static Format find(String identifier) {
		for (Format f : formats) {
			if (f.getName().equals(identifier)) {
				return f;
			}
		}
		return null;
	}

	public static String[] getItems() {
		return items.clone();
	}

	/**
	 * Filled once from formats in its order, so "Hex" is item 0 and "Dec" item 1; getItems returns
	 * a clone, so callers cannot change this array.
	 */
	private static String[] items = new String[formats.length];
	static {
		for (int i = 0; i < items.length; i++) {
			items[i] = formats[i].name;
		}
	}

	private String name;

	public Format(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract String convert(byte[] bytes);

	public abstract byte[] convert(String str,int size) throws InvalidHexStringException;

}
