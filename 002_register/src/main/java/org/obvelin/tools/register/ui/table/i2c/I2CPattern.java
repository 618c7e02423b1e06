package org.obvelin.tools.register.ui.table.i2c;

import java.util.regex.Pattern;

/**
 * Supplies the regular expressions that cell editors use to check hex input for registers of
 * different byte sizes.
 */
public class I2CPattern {

	
	/**
	 * Allowed input per register size: two hex characters per byte, optionally prefixed with 0x
	 */
	static final Pattern pattern_1 = Pattern.compile("0|0x[0-9a-fA-F]{0,2}|[0-9a-fA-F]{1,2}");
	static final Pattern pattern_2 = Pattern.compile("0|0x[0-9a-fA-F]{0,4}|[0-9a-fA-F]{1,4}");
	static final Pattern pattern_3 = Pattern.compile("0|0x[0-9a-fA-F]{0,6}|[0-9a-fA-F]{1,6}");;
	static final Pattern pattern_4 = Pattern.compile("0|0x[0-9a-fA-F]{0,8}|[0-9a-fA-F]{1,8}");;

	
	/**
	 * Returns the input pattern for a register of the given byte size. Common sizes use the
	 * precompiled patterns, which are immutable and can be shared between threads.
	 */
	public static Pattern getPattern(int registerBytes) {
		
		// Sizes 1 to 4 share precompiled patterns. Any other size compiles a new pattern on every
		// call; for example, 5 bytes allows up to 10 hex digits.
		switch(registerBytes){
		case 1:
			return pattern_1;
		case 2:
			return pattern_2;
		case 3:
			return pattern_3;
		case 4:
			return pattern_4;
		default:
			return Pattern.compile("0|0x[0-9a-fA-F]{0,"+ 2 * registerBytes + "}|[0-9a-fA-F]{1,"+ 2 * registerBytes + "}");
		}
	}
}
