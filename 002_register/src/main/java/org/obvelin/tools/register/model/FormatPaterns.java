package org.obvelin.tools.register.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatPaterns {

	public final static Pattern HEX_PREX_PATTERN_1 = Pattern
			.compile("0x[0-9a-fA-F]{1,2}");
	public final static Pattern HEX_PREX_PATTERN_2 = Pattern
			.compile("0x[0-9a-fA-F]{1,4}");
	public final static Pattern HEX_PREX_PATTERN_3 = Pattern
	.compile("0x[0-9a-fA-F]{1,6}");
	public final static Pattern HEX_PREX_PATTERN_4 = Pattern
			.compile("0x[0-9a-fA-F]{1,8}");
	public final static Pattern HEX_PATTERN_1 = Pattern
			.compile("[0-9a-fA-F]{1,2}");
	public final static Pattern HEX_PATTERN_2 = Pattern
			.compile("[0-9a-fA-F]{1,4}");
	public final static Pattern HEX_PATTERN_4 = Pattern
			.compile("[0-9a-fA-F]{1,8}");
	
	
	public final static Pattern HEX_PREX_PATTERN_1_EDITING = Pattern
			.compile("0|0x[0-9a-fA-F]{1,2}");
	public final static Pattern HEX_PREX_PATTERN_4_EDITING = Pattern
			.compile("0|0x[0-9a-fA-F]{1,8}");
	public final static String END_FLAG = "[END]";
	public static final String HEX_PREFIX = "0x";

	/**
	 * A 1 byte hex while editing, with or without the "0x" prefix.
	 */
	public final static Pattern HEX_PATTERN_1_EDITING = Pattern
			.compile("0|0x[0-9a-fA-F]{1,2}|[0-9a-fA-F]{1,2}");

	/**
	 * A 4 byte hex while editing, with or without the "0x" prefix.
	 */
	public final static Pattern HEX_PATTERN_4_EDITING = Pattern
			.compile("0|0x[0-9a-fA-F]{1,8}|[0-9a-fA-F]{1,8}");

	/**
	 * Returns true iff the specified String is a valid 4 byte hex: 1 to 8
	 * characters in 0-9a-f or 0-9A-F, preceded by "0x" if prefix is set.
	 * 
	 * @param hex
	 * @param prefix
	 *            whether the "0x" prefix is required.
	 */
	public static boolean isValid_4_Byte_Hex(String hex, boolean prefix) {
		if (hex == null) {
			return false;
		}
		if (prefix) {
			Matcher matcher = HEX_PREX_PATTERN_4.matcher(hex);
			return matcher.matches();
		} else {
			Matcher matcher = HEX_PATTERN_4.matcher(hex);
			return matcher.matches();
		}
	}

	/**
	 * Returns true iff the specified String is a valid 1 byte hex: 1 or 2
	 * characters in 0-9a-f or 0-9A-F, preceded by "0x" if prefix is set.
	 * 
	 * @param hex
	 * @param prefix
	 *            whether the "0x" prefix is required.
	 */
	public static boolean isValid_1_Byte_Hex(String hex, boolean prefix) {
		if (hex == null) {
			return false;
		}
		if (prefix) {
			Matcher matcher = HEX_PREX_PATTERN_1.matcher(hex);
			return matcher.matches();
		} else {
			Matcher matcher = HEX_PATTERN_1.matcher(hex);
			return matcher.matches();
		}
	}

	public static boolean isValid_4_Byte_Hex(String hex) {
		return isValid_4_Byte_Hex(hex, true);
	}
	
	public static boolean isValid_1_Byte_Hex(String hex) {
		return isValid_1_Byte_Hex(hex, true);
	}

	public static boolean isValid_Value(int regByte, String hex) {

		if (regByte == 1) {
			return isValid_1_Byte_Hex(hex);
		} else if (regByte == 2) {
			Matcher matcher = HEX_PREX_PATTERN_2.matcher(hex);
			return matcher.matches();
		} else if (regByte == 3) {
			Matcher matcher = HEX_PREX_PATTERN_3.matcher(hex);
			return matcher.matches();
		} else {
			return isValid_4_Byte_Hex(hex);
		}
	}

}
