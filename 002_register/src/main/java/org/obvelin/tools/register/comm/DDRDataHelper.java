/*
 * Converts between hex text and byte arrays for memory dumps, and pads or prefixes hex strings.
 * Hex word strings are treated as little-endian: toBytes stores the last two characters first and
 * toHexWordString prepends each byte, so the two undo each other, as main shows by printing
 * "00112233" and "44556677". convertToWordOrByteHexStrings picks a dump parser from the first
 * line, and its token list can feed toBytes.
 */
package org.obvelin.tools.register.comm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvelin.exceptions.InvalidHexStringException;

public class DDRDataHelper {
	public static String[][] createWordMapping(byte[] bytes, int address, boolean prefix) throws InvalidHexStringException {
		// One row per whole 4-byte group; trailing bytes beyond a multiple of 4 are not mapped.
		// Row i holds address+i*4 and the hex of that group.
		String[][] rs = new String[bytes.length / 4][2];
		byte[] temp = new byte[4];
		for (int i = 0; i < rs.length; i++) {
			rs[i][0] = DataHelper.toRegularHexString(Integer.toHexString(address + i * 4), prefix);
			System.arraycopy(bytes, i * 4, temp, 0, temp.length);
			rs[i][1] = DataHelper.toRegularHexString(DataHelper.toHexString(temp), false);
		}
		return rs;
	}

	public static byte[] toBytes(List<String> hexStringsBytes) {
		// The first string fixes the chunk size, so every entry needs that same even length;
		// otherwise toBytes returns null and a NullPointerException follows.
		String hexStr = hexStringsBytes.get(0);
		byte[] temp = toBytes(hexStr);
		int tempLen = temp.length;
		byte[] bytes = new byte[hexStringsBytes.size() * tempLen];
		for (int i = 0; i < hexStringsBytes.size(); i++) {
			hexStr = hexStringsBytes.get(i);
			temp = toBytes(hexStr);
			System.arraycopy(temp, 0, bytes, i * tempLen, tempLen);
		}
		return bytes;
	}

	public static byte[] toBytes(String hexStrings) {
		// The byte count is half the length, so an odd-length string fails the length check and
		// yields null.
		return toBytes(hexStrings, hexStrings.length() / 2);
	}

	private static List<String> convertToByteHexStrings(List<String> dataLines) {
		ArrayList<String> hexStringsBytes = new ArrayList<String>();
		String line = null;
		int index = -1;
		final String SEP = "00000:";
		boolean firstLine = false;
		for (String c : dataLines) {
			line = c;
			index = line.indexOf(SEP);
			if (index != -1 && !firstLine) {
				firstLine = true;
			}
			// The first "0:" ends the label, since offset labels are multiples of 16, such as
			// "00010:".
			index = line.indexOf("0:");
			if (index == -1) {
				continue;
			}
			String record = line.substring(index + 2);// 2 length of "0:"
			String[] himdArr = record.trim().split(" ");
			// As in Commands.analyzeHimd, only the first n-2 tokens are kept, fewer if an empty
			// token comes first.
			String[] exactlyHimdArr = Arrays.copyOf(himdArr, himdArr.length - 1);
			for (int j = 0; j < exactlyHimdArr.length - 1; j++) {
				if (exactlyHimdArr[j].length() == 0) {
					break;
				}
				hexStringsBytes.add(exactlyHimdArr[j]);
			}
		}
		hexStringsBytes.trimToSize();
		return hexStringsBytes;
	}

	public static List<String> convertToWordOrByteHexStrings(List<String> dataLines) {
		// The first line, normally the command echo, decides; an empty list throws
		// IndexOutOfBoundsException.
		if (dataLines.get(0).indexOf("himd.l") > -1) {
			return convertToWordHexStrings(dataLines);
		} else {
			return convertToByteHexStrings(dataLines);
		}
	}

	private static List<String> convertToWordHexStrings(List<String> dataLines) {
		ArrayList<String> hexStringsBytes = new ArrayList<String>();
		String line = null;
		int index = -1;
		final String ADD = "0000:";
		boolean firstLine = false;
		for (String c : dataLines) {
			line = c;
			index = line.indexOf(ADD);
			if (index != -1 && !firstLine) {
				firstLine = true;
			}
			index = line.indexOf("0:");
			if (index == -1) {
				continue;
			}
			String record = line.substring(index + 2);// 2 length of "0:"
			String[] himdArr = record.trim().split(" ");
			for (int j = 0; j < himdArr.length; j++) {
				hexStringsBytes.add(himdArr[j]);
			}
		}
		hexStringsBytes.trimToSize();
		return hexStringsBytes;
	}

	public static byte toByte(String hexByte) {
		return (byte) Integer.parseInt(hexByte, 16);
	}

	public static String toHexWordString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Prepending reverses byte order: bytes 33 22 11 00 give "00112233".
			sb.insert(0, toHexString(b));
		}
		return sb.toString();
	}

	private static byte[] toBytes(String hexWordString, int bytesLen) {
		if (hexWordString == null || hexWordString.length() != bytesLen * 2) {
			return null;
		}
		int len = hexWordString.length();
		byte[] bytes = new byte[bytesLen];
		for (int i = 0; i < bytes.length; i++) {
			// Byte i comes from the i-th pair counted from the end: for "00112233", bytes[0] is
			// 0x33 and bytes[3] is 0x00.
			int begin = len - (i + 1) * 2;
			int end = begin + 2;
			String intstr = hexWordString.substring(begin, end);
			bytes[i] = toByte(intstr);
		}
		return bytes;
	}

	public static byte[] to4Byte(String hexWordString) {
		return toBytes(hexWordString, 4);
	}

	public static String add(String hexValue, String hexLength) {
		long v = Long.parseLong(hexValue, 16);
		long l = Long.parseLong(hexLength, 16);
		// The sum is padded back to the width of hexValue but never cut: add("1000","10") gives
		// "1010", add("ff","1") gives "100"; a "0x" prefix makes parseLong throw.
		String re = Long.toHexString(v + l);
		re = fixHexStringLength(re, hexValue.length());
		return re;
	}

	public static String fixHexStringPrefix(String hexValue) {
		if (!hexValue.startsWith("0x")) {
			return "0x" + hexValue;
		} else {
			return hexValue;
		}
	}

	public static String fixHexStringLength(String hexValue, int len) {
		if (hexValue.length() == len) {
			return hexValue;
		}
		StringBuilder sb = new StringBuilder(hexValue);
		while (sb.length() < len) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	public static String decToByte(String value, int len) {
		int[] v = new int[len];
		String s[] = value.split("-");
		StringBuffer sb = new StringBuffer();
		// Decimal parts separated by '-' are written in reverse order as two-digit hex, so
		// "1-2-255" gives "ff0201"; more parts than len throws ArrayIndexOutOfBoundsException.
		for (int i = s.length - 1; i >= 0; i--) {
			v[i] = Integer.parseInt(s[i]);
			String hex = Integer.toHexString(v[i]);
			if (hex.length() < 2) {
				hex = "0" + hex;
			}
			sb = sb.append(hex);
		}
		return sb.toString();

	}

	public static String toHexString(byte b) {
		// Masking with 0xff avoids sign extension, so -1 gives "ff" and 5 gives "05".
		return fixHexStringLength(Integer.toHexString(b & 0xff), 2);
	}

	public static void main(String[] args) {
		List<String> s = new ArrayList<String>();
		s.add("00112233");
		s.add("44556677");
		byte[] b = toBytes(s);
		String hex = toHexWordString(Arrays.copyOfRange(b, 0, 4));
		System.out.println(hex);
		hex = toHexWordString(Arrays.copyOfRange(b, 4, 8));
		System.out.println(hex);
	}
}
