package org.obvelin.tools.register.comm;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.model.Register;

/**
 * Help for the data operation.
 */
public class DataHelper {
	static Logger logger = LogManager.getLogger(DataHelper.class);

	public final static String HEX_PREFIX = "0x"; //$NON-NLS-1$

	/**
	 * <p>
	 * Hex format with prefix <code>0x</code>.
	 * </p>
	 */
	private static Pattern hexDataPatternWithPerfix = Pattern
			.compile("0x[0-9a-fA-F]{1,8}"); //$NON-NLS-1$

	/**
	 * <p>
	 * Hex format without prefix.
	 * </p>
	 */
	private static Pattern hexDataPattern = Pattern
			.compile("[0-9a-fA-F]{1,8}"); //$NON-NLS-1$

	/**
	 * Returns true if this hexString complies with the regular expression
	 * "[0-9a-fA-F]{1,8}" or "0x[0-9a-fA-F]{1,8}"
	 * 
	 * @param hexString
	 *            The hex string to be judge.
	 * @param withPrefix
	 *            if true, the hex value must have a prefix '0x', the regular
	 *            expression is "0x[0-9a-fA-F]{1,8}", else it can't have any
	 *            prefix, the regular expression is "[0-9a-fA-F]{1,8}".
	 * @return true if legal hex String string,else return false.
	 */
	public static boolean isValidHexString(String hexString, boolean withPrefix) {
		if (withPrefix) {
			return hexDataPatternWithPerfix.matcher(hexString).matches();
		}
		return hexDataPattern.matcher(hexString).matches();
	}

	/**
	 * Accepts either form, so "ff" and "0xff" both pass; longer than 8 digits after any prefix
	 * fails both patterns.
	 */
	public static boolean isValidHexString(String str) {
		return isValidHexString(str, false) || isValidHexString(str, true);
	}

	/**
	 * Sum is padded to the digit count of the first operand, e.g. "0x10" + "0x5" gives "0x15"; a
	 * carry past that width is kept, so "0xff" + "0x1" gives "0x100".
	 */
	public static String addHexString(String hexStr1, String hexStr2)
			throws InvalidHexStringException {
		hexStr1 = DataHelper.removeHexPrefix(hexStr1);
		hexStr2 = DataHelper.removeHexPrefix(hexStr2);
		String add = DataHelper.add(hexStr1, hexStr2);
		return addHexPrefix(add);
	}

	/**
	 * Return the corresponding hex String without '0x'.
	 * 
	 * @param hexString
	 *            A hexstring
	 * @return Hex format without prefix.
	 * @throws InvalidHexStringException
	 */
	public static String removeHexPrefix(String hexString)
			throws InvalidHexStringException {
		// The unprefixed pattern is tried first, so a string never loses two characters unless it
		// really carries "0x".
		if (hexDataPattern.matcher(hexString).matches()) {
			return hexString;
		}
		if (hexDataPatternWithPerfix.matcher(hexString).matches()) {
			return hexString.substring(2);
		}
		throw new InvalidHexStringException(Messages.ReadWriteHandler_Invalid_Hex_String
				+ "'" + hexString + "' ");
	}

	/**
	 * Combine hex string to the corresponding byte array. All strings are
	 * expected to have the length of the first one.
	 * 
	 * @param hexStringsBytes
	 *            List of hex strings.
	 * @return byte arrays.
	 * @throws InvalidHexStringException
	 */
	public static byte[] toBytes(List<String> hexStringsBytes)
			throws InvalidHexStringException {
		// Every element is assumed to have the byte length of the first; a shorter later string
		// makes arraycopy throw, and a longer one is cut to that length. An empty list throws on
		// get(0).
		String str = hexStringsBytes.get(0);
		byte[] temp = toBytes(str);
		int tempLen = temp.length;
		byte[] bytes = new byte[hexStringsBytes.size() * tempLen];
		for (int i = 0; i < hexStringsBytes.size(); i++) {
			str = hexStringsBytes.get(i);
			temp = toBytes(str);
			// Each string's bytes land in its own slot of tempLen bytes, least significant byte of
			// each string first.
			System.arraycopy(temp, 0, bytes, i * tempLen, tempLen);
		}
		return bytes;
	}

	/**
	 * Convert an even-length hex string without prefix, e.g. "12345678", to
	 * bytes, least significant byte first.
	 * 
	 * @param hexSting
	 * @return The corresponding byte arrays.
	 * @throws InvalidHexStringException
	 */
	public static byte[] toBytes(String hexSting) throws InvalidHexStringException {
		// An odd length fails the length check in toBytes(String, int) after the division rounds
		// down, e.g. "123" asks for 1 byte but has 3 digits.
		return toBytes(hexSting, hexSting.length() / 2);
	}

	/**
	 * Parse the commands' strings from himd or himd.l result.
	 * 
	 * @param receivedLines
	 *            The received result,contain two parts:
	 *            <ul>
	 *            <li> symbolName(addrOffset): content byte 1,...,byte n</li>
	 *            <li> symbolName.symbolName(addrOffset): content byte 1,...,byte n
	 * </ul>
	 * @return The corresponding strings.
	 */

	public static List<String> analyzeCommandResult(List<String> receivedLines) {

		// An empty input returns an immutable list, so callers must not add to it.
		if (receivedLines.isEmpty()) {
			return Collections.emptyList();
		}
		boolean isHimdL = false;
		for (String string : receivedLines) {
			// One "himd.l" anywhere in the lines switches the whole input to the himd.l parser.
			if (string.indexOf("himd.l") > -1) { //$NON-NLS-1$
				isHimdL = true;
				break;
			}
		}
		if (isHimdL) {
			return Commands.analyzeHimdL(receivedLines);
		} else {
			return Commands.analyzeHimd(receivedLines);
		}

	}

	/**
	 * Fix the hex string to 8 hex digits in upper case and optionally add
	 * header.
	 * 
	 * <pre>
	 * e.g.
	 *  toRegularHexString(&quot;ff&quot;, true) returns 0x000000FF
	 * </pre>
	 * 
	 * @param hexSting
	 *            Hex string with or without prefix, e.g.
	 *            "0x000000ff","000000ff","0x321","ff"
	 * @param withPrefiex
	 *            Whether return has prefix '0x'.
	 * @return length 8 hex string.
	 * @throws InvalidHexStringException
	 */
	public static String toRegularHexString(String hexSting, boolean withPrefiex)
			throws InvalidHexStringException {

		// 4 * 8 bits gives the 8 hex digits of the one-argument form.
		return toRegularHexString(hexSting, 4 * 8, withPrefiex);
	}

	/**
	 * Fix the hex string to bitSize / 4 hex digits in upper case and
	 * optionally add header.
	 * 
	 * <pre>
	 * e.g.
	 *  toRegularHexString(&quot;ff&quot;, 32,true) returns 0x000000FF
	 *  toRegularHexString(&quot;ff&quot;, 16,true) returns 0x00FF
	 * </pre>
	 * 
	 * @param hexSting
	 *            Hex string with or without prefix, e.g.
	 *            "0x000000ff","000000ff","0x321","ff"
	 * @param bitSize The bit size of data.Generally, 8/16/32/64.
	 * @param withPrefiex
	 *            Whether return has prefix '0x'.
	 * @return the padded hex string.
	 * @throws InvalidHexStringException
	 */
	public static String toRegularHexString(String hexSting, int bitSize,
			boolean withPrefiex) throws InvalidHexStringException {
		hexSting = removeHexPrefix(hexSting);
		// Only pads; a value already longer than bitSize / 4 digits is kept whole, e.g. "12345" at
		// 16 bits stays "12345".
		hexSting = fixHexStringLength(hexSting, bitSize / 4);
		hexSting = hexSting.toUpperCase();
		if (withPrefiex) {
			return addHexPrefix(hexSting);
		}
		return hexSting;
	}

	public static byte toByte(String hexlByte) {

		// Values above 0x7f wrap to negative bytes, e.g. "ff" gives -1.
		return (byte) Integer.parseInt(hexlByte, 16);
	}

	public static String toHexString(byte[] data) {

		// The cast keeps only the low 32 bits, so arrays longer than 4 bytes lose their upper
		// bytes while the padding still uses the full array length.
		String hexString = Integer.toHexString((int) toLong(data));

		return fixHexStringLength(hexString, data.length * 2);
	}

	private static byte[] toBytes(String hexWordString, int byteCount)
			throws InvalidHexStringException {

		if (hexWordString == null) {
			throw new InvalidHexStringException(Messages.ReadWriteHandler_Invalid_Hex_String);
		}

		if (hexWordString.length() != (byteCount * 2)) {
			throw new InvalidHexStringException(Messages.ReadWriteHandler_Invalid_Hex_String);
		}

		int length = hexWordString.length();

		byte[] data = new byte[byteCount];

		for (int i = 0; i < data.length; i++) {
			// Reads pairs from the right end, so byte 0 is the least significant: "12345678" gives
			// 78, 56, 34, 12.
			int start = length - (i + 1) * 2; // 开始截取的hexBigString的offset
			int end = start + 2; // 结束截取的hexBigString的offset
			String hexByte = hexWordString.substring(start, end);
			data[i] = toByte(hexByte);
		}

		return data;
	}

	public static byte[] to4Byte(String hexWordString)
			throws InvalidHexStringException {

		return toBytes(hexWordString, 4);
	}

	/**
	 * One offset address plus another offset address.
	 */
	public static String add(String base, String offset) {
		// Both inputs must be plain hex without "0x"; parseLong throws NumberFormatException
		// otherwise.
		long baseValue = Long.parseLong(base, 16);
		long offsetValue = Long.parseLong(offset, 16);

		String hexString = Long.toHexString(baseValue + offsetValue);

		return fixHexStringLength(hexString, base.length());
	}

	/**
	 * If the hex string hasn't '0x' header,it will be add to header.
	 * 
	 * @param hexString
	 * @return A new String with '0x' prefix.
	 */
	public static String addHexPrefix(String hexString) {
		if (!hexString.startsWith(HEX_PREFIX)) {
			return HEX_PREFIX + hexString;
		}
		return hexString;
	}

	public static String fixHexStringLength(String hex, int len) {
		// Never shortens; strings longer than len come back unchanged.
		if (hex.length() == len) {
			return hex;
		}

		StringBuilder sb = new StringBuilder(hex);
		while (sb.length() < len) {
			sb.insert(0, '0');
		}
		
		return sb.toString();
	}

	public static String toHexString(byte value) {
		// Masking avoids the sign extension of negative bytes, so -1 gives "ff" instead of
		// "ffffffff".
		return fixHexStringLength(Integer.toHexString(value & 0x000000FF), 2);
	}

	/**
	 * Formats the low 32 bits of the number as an 8 digit lowercase hex
	 * string without prefix.
	 */
	public static String toHexStringLowcase(long number) {
		StringBuilder s = new StringBuilder(8);
		// The int cast drops the upper 32 bits, so 0x1_0000_0001L gives "00000001".
		s.append(Integer.toHexString((int) number));
		while (s.length() < 8) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	public static long toLong(String hexString) throws InvalidHexStringException {
		String removeHexPrefix = removeHexPrefix(hexString);
		return Long.parseLong(removeHexPrefix, 16);
	}

	/**
	 * Entry the register address.
	 * 
	 * @param reg
	 *            The register.
	 * @return the register hex string address.
	 * @throws InvalidHexStringException
	 */
	public static String getAddress(Register reg)
			throws InvalidHexStringException {

		String address = reg.getAddress();
		String offset = reg.getOffset();

		// A register inside a container takes the base address of the container's container,
		// ignoring its own address.
		if (reg.getContainer() != null) {
			address = reg.getContainer().getContainer().getBaseAddress();
		} else {
			address = reg.getAddress();
		}

		if (offset == null) {
			offset = "0x" + 0;//$NON-NLS-1$
		}

		if (address == null) {
			address = "0x" + 0;//$NON-NLS-1$
		}

		// Null parts count as zero, so a register with neither address nor offset yields "0x0".
		return addHexString(address, offset);
	}

	public static long getAddressLong(Register reg)
			throws InvalidHexStringException {

		String address = reg.getAddress();
		String offset = reg.getOffset();

		if (reg.getContainer() != null) {
			address = reg.getContainer().getContainer().getBaseAddress();
		} else {
			address = reg.getAddress();
		}

		if (address == null) {
			address = "0x" + 0; //$NON-NLS-1$
		}

		if (offset == null) {
			offset = "0x" + 0; //$NON-NLS-1$
		}

		// Unlike getAddress, the sum is numeric and not padded, so the digit count of the base
		// does not matter here.
		return toLong(address) + toLong(offset);
	}

	/**
	 * Combines the bytes, least significant first, into a number.
	 */
	public static long toLong(byte[] data) {

		long result = 0;

		for (int i = 0; i < data.length; i++) {
			// Masking keeps each byte unsigned; byte i is shifted by 8 * i bits, so {0x78, 0x56}
			// gives 0x5678.
			result += ((long) (data[i] & 0x000000FF)) << (i * 8);
		}

		return result;
	}

	/**
	 * @param address
	 *            Non-hexstring value
	 */
	public static byte[] toBytes(long address, int byteLength) {

		byte[] data = new byte[byteLength];

		for (int i = 0; i < data.length; i++) {
			// Bytes come out least significant first, the inverse of toLong(byte[]); bytes past 8
			// are filled from the sign of address by the arithmetic shift.
			data[i] = (byte) (((address >> (i * 8))) & 0x00FF);
		}

		return data;
	}

	/**
	 * Return the hexString's hex format strings of bytes format.
	 * 
	 * @param hexString
	 *            The hex format data.
	 * @param beginIndex
	 *            The begin of bytes.
	 * @param length
	 *            The corresponding bytes
	 */
	public static String getSubBytesString(String hexString, int beginIndex,
			int length) throws InvalidHexStringException {
		hexString = DataHelper.removeHexPrefix(hexString);
		// Indexes are in bytes, counted from the left of the string; both are doubled to hex
		// digits.
		beginIndex = beginIndex * 2;
		length = length * 2;
		if (hexString.length() >= (beginIndex + length)) {
			return hexString.substring(beginIndex, beginIndex + length)
					.toLowerCase();
		}
		// Returns null instead of throwing when the range runs past the end.
		return null;
	}

	public static String[] getI2CRegisterValues(String[] byteStrings,
			int registerBytes) {
		if (byteStrings.length == 0) {
			return new String[] {};
		}
		// Integer division drops trailing bytes that do not fill a whole register.
		String[] values = new String[(byteStrings.length / registerBytes)];
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		for (int i = 0; i < values.length; i++) {
			offset = i * registerBytes;
			for (int j = 0; j < registerBytes; j++) {
				// Inserting at the front reverses the byte order, so the first byte read ends up
				// least significant, e.g. {"01","02"} gives "0201".
				sb.insert(0, byteStrings[offset + j]);
			}
			values[i] = sb.toString();
			sb.delete(0, sb.length());
		}
		return values;
	}

	public static long alignedFourByte(long address) {
		long alignAddress = address;
		if (alignAddress % 4 != 0) {
			// Rounds down to a multiple of 4, e.g. 0x13 gives 0x10; negative inputs are clamped to
			// 0.
			alignAddress = address - (address % 4);
		}
		if (alignAddress < 0) {
			alignAddress = 0;
		}
		return alignAddress;
	}


}
