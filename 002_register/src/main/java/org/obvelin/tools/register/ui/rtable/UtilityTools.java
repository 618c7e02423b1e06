/*
 * Converts between hex text, binary digit strings and single bits for the bit columns; bit indexes
 * count from the rightmost digit, so index 0 is the last character.
 */
package org.obvelin.tools.register.ui.rtable;

public class UtilityTools {

	public static boolean isHexData(String data) {
		if (data == null)
			return false;
		// Needs a "0x" somewhere followed by hex digits: "0x1F" passes, while "1F" and "0x" fail.
		if (data.length() < 3)
			return false;
		int indexOf = data.indexOf("0x");
		if (indexOf == -1)
			return false;
		try {
			// skip the "0x" prefix before parsing the hex digits
			Long.parseLong(data.substring(indexOf + 2), 16);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	public static String toBinary(long value, int bitCounts){
		// The cast keeps only the low 32 bits, and zeros are added in front up to bitCounts: 5
		// with 8 bits gives 00000101. Longer strings are not cut.
		String binaryString = Integer.toBinaryString((int) value);
		StringBuilder sb=new StringBuilder(binaryString);
		for (int i = 0; i < bitCounts - binaryString.length(); i++) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	public static String editBinary(String binary, int index, int value) {
		StringBuilder sb = new StringBuilder(binary);
		
		char c = '0';
		if (value == 0)
			c = '0';
		else
			c = '1';
		sb.setCharAt(sb.length()-index-1, c);
		return sb.toString();
	}

	public static String toBinary(String hexString, int bitCounts) {
		long v = 0;
		try {
			// Parsing starts after the first x, or at the start when there is none; text that is
			// not hex gives "-".
			int indexOf = hexString.indexOf("x");
			v = Long.parseLong(hexString.substring(indexOf + 1), 16);
			return  toBinary(v, bitCounts);
		} catch (NumberFormatException e) {
			return "-";
		}
	}

	public static int getBit(String binary, int bit) {
		
		
		// Turns the bit index into a position from the left; an index out of range or a character
		// other than 0 or 1 gives -1.
		bit= binary.length() - bit - 1;
		try {
			char charAt = binary.charAt(bit);
			int result=charAt - '0';
			if (result == 0 || result == 1)
				return result;
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}
}
