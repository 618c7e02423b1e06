/*
 * Builds space-separated console command lines and parses the hex dump text those commands print
 * back. Each create method appends its arguments after a fixed command word with single spaces,
 * without checking or formatting them. Each parser finds a line's address or offset label, ending
 * in a colon, and takes the space-separated hex tokens after it. The md parsers handle one line
 * per call and leave advancing the address to the caller, as the test methods show; the himd and
 * hier parsers take all lines at once and advance their own offset by 16 per matched line. All
 * members are static and keep no state between calls.
 */
package org.obvelin.tools.register.comm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Commands {
	public static final String HIMD_L = "himd.l";
	/**
	 * Only HIMD_L is public; the other command words and the separator are private to this class.
	 */
	private static String HIMD = "himd", HIMC = "himc", HIMM = "himm", HIER = "hier", HIEW = "hiew", BLANK = " ",
			MD_L = "md.l", MD_B = "md.b", MW_L = "mw.l", HIGPIOR = "higpior", HIGPIOW = "higpiow";

	public static String createHIGPIORCommand(String groupIndex, int bit) {
		StringBuilder sb = new StringBuilder(HIGPIOR);
		sb.append(BLANK);
		sb.append(groupIndex);
		sb.append(BLANK);
		sb.append(bit);
		return sb.toString();
	}

	public static String createHIGPIOWCommand(String groupIndex, int bit, int dir, int value) {
		StringBuilder sb = new StringBuilder(HIGPIOW);
		sb.append(BLANK);
		sb.append(groupIndex);
		sb.append(BLANK);
		sb.append(bit);
		sb.append(BLANK);
		sb.append(dir);
		sb.append(BLANK);
		sb.append(value);
		return sb.toString();
	}

	public static String createMWLCommand(String address, String value, String bytes) {
		String cmd = new StringBuilder(MW_L).append(BLANK).append(address).append(BLANK).append(value).toString();
		// A null byte count leaves the command as "mw.l <address> <value>"; otherwise it is
		// appended as a third argument.
		if (bytes != null) {
			cmd = new StringBuilder(cmd).append(BLANK).append(bytes).toString();
		}
		return cmd;
	}

	/**
	 * @return Returns the count of bytes being filled in buffer.
	 */
	public static int analyzeMD_B(long address, String contentLine, byte[] buffer, int offset) {
		// The label is the address as lower-case hex plus a colon, left-padded with zeros to 8
		// characters. For 0x1000 that gives "0001000:", which still matches inside "00001000:"
		// because indexOf searches for a substring; 0x81000000 gives "81000000:" unchanged. The
		// int cast keeps only the low 32 bits.
		StringBuilder sb = new StringBuilder(Integer.toHexString((int) address).toLowerCase());
		sb.append(":");
		while (sb.length() < 8) {
			sb.insert(0, '0');
		}
		int index = contentLine.indexOf(sb.toString());
		// A line without the label, such as a prompt or the command echo, fills nothing and
		// returns 0.
		if (index == -1) {
			return 0;
		}
		String read = contentLine.substring(index + sb.length()).trim();
		String[] list = read.split(" ");
		for (int i = 0; i < list.length; i++) {
			// Several spaces before the printable-character column produce an empty token, so
			// parsing stops there and i is the number of bytes stored; a line of 16 "ff" tokens
			// stores and returns 16.
			if (list[i].length() == 0) {
				return i;
			}
			// Each token is parsed as hex and narrowed, so "ff" stores -1; buffer needs room from
			// offset for a whole line, and a non-hex token throws NumberFormatException.
			buffer[i + offset] = (byte) Integer.parseInt(list[i], 16);
		}
		return list.length;
	}

	protected static void testAnalyzeMD_B() {
		String d = "81000000: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000010: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000020: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000030: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000040: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000050: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000060: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000070: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000080: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "81000090: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "810000a0: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "810000b0: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "810000c0: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "810000d0: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "810000e0: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "810000f0: ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff    ................\n"
				+ "fastboot# ";
		byte[] buffer = new byte[256];
		int offset = 0;
		// The int literal 0x81000000 is negative and widens to a negative long, but the int cast
		// in analyzeMD_B restores the label "81000000:".
		long address = 0x81000000;
		String[] array = d.split("\n");
		for (int i = 0; i < array.length; i++) {
			int len = analyzeMD_B(address, array[i], buffer, offset);
			// Offset and address both advance by the byte count; sixteen 16-byte lines fill the
			// buffer and 256 is printed, while the prompt line adds nothing.
			if (len > 0) {
				offset += len;
				address += len;
			}
		}
		System.out.println(offset);
	}

	public static String createMDBCommand(String address, String bytes) {
		return new StringBuilder(MD_B).append(BLANK).append(address).append(BLANK).append(bytes).toString();
	}

	public static String createMDLCommand(String address, String size) {
		return new StringBuilder(MD_L).append(BLANK).append(address).append(BLANK).append(size).toString();
	}

	public static int analyzeMD_L(long address, String contentLine, List<String> register) {
		StringBuilder sb = new StringBuilder(Integer.toHexString((int) address).toLowerCase());
		sb.append(":");
		while (sb.length() < 8) {
			sb.insert(0, '0');
		}
		int index = contentLine.indexOf(sb.toString());
		if (index == -1) {
			return 0;
		}
		String read = contentLine.substring(index + sb.length()).trim();
		String[] list = read.split(" ");
		for (int i = 0; i < list.length; i++) {
			// Same stop rule as analyzeMD_B: the empty token before the character column ends the
			// word list, so a four-word line adds four unparsed hex strings and returns 4.
			if (list[i].length() == 0) {
				return i;
			}
			register.add(list[i]);
		}
		return list.length;
	}

	protected static void testAnalyzeMD_L() {
		String d = "fastboot# md.l 0x81000000 0x40\n"
				+ "81000000: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000010: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000020: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000030: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000040: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000050: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000060: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000070: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000080: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "81000090: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "810000a0: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "810000b0: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "810000c0: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "810000d0: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "810000e0: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "810000f0: ffffffff ffffffff ffffffff ffffffff    ................\n"
				+ "fastboot# \n";

		ArrayList<String> register = new ArrayList<String>();
		long address = 0x81000000;
		String[] array = d.split("\n");
		for (int i = 0; i < array.length; i++) {
			int len = analyzeMD_L(address, array[i], register);
			if (len > 0) {
				// Each word covers 4 bytes, so a 4-word line moves the expected label by 16, from
				// 0x81000000 to 0x81000010; the echo line has no colon after its address and is
				// skipped.
				address += len * 4;
			}
		}
		System.out.println(register);
	}

	public static String createHimdCommand(String address, String length) {
		return new StringBuilder(HIMD).append(BLANK).append(address).append(BLANK).append(length).toString();
	}

	public static List<String> analyzeHimd(List<String> dataLines) {
		ArrayList<String> himds = new ArrayList<String>();
		StringBuilder sb = null;
		String line = null;
		int begin = 0;
		int index = -1;
		for (String c : dataLines) {
			line = c;
			// Labels are offsets from the dump start, not absolute addresses: begin starts at 0,
			// grows by 16 per matched line and is padded to 6 characters with the colon, as in
			// "00000:" and "00010:".
			String add = Integer.toHexString(begin);
			sb = new StringBuilder(add.toLowerCase());
			sb.append(":");
			while (sb.length() < 6) {
				sb.insert(0, '0');
			}
			index = line.indexOf(sb.toString());
			// An unmatched line does not advance begin, so lines are matched only in the order 0,
			// 0x10, 0x20 and so on.
			if (index == -1) {
				continue;
			}
			String record = line.substring(index + sb.length()).trim();
			String[] himdArr = record.split(" ");
			// The last token is dropped here and the loop bound leaves out one more, so only the
			// first n-2 tokens of a line are kept, fewer if an empty token comes first.
			String[] exactlyHimdArr = Arrays.copyOf(himdArr, himdArr.length - 1);
			for (int j = 0; j < exactlyHimdArr.length - 1; j++) {
				if (exactlyHimdArr[j].length() == 0) {
					break;
				}
				himds.add(exactlyHimdArr[j]);
			}
			begin += 16;
		}
		himds.trimToSize();
		return himds;
	}

	public static String createHimcCommand(String address, String length, String value) {
		return new StringBuilder(HIMC).append(BLANK).append(address).append(BLANK).append(length).append(BLANK)
				.append(value).toString();
	}

	public static String createHimdLCommand(String address) {
		// The length argument is always "0xFF", whatever the caller wants to read.
		return new StringBuilder(HIMD_L).append(BLANK).append(address).append(BLANK).append("0xFF").toString();
	}

	public static List<String> analyzeHimdL(List<String> dataLines) {
		ArrayList<String> himds = new ArrayList<String>();
		StringBuilder sb = null;
		String line = null;
		int begin = 0;
		int index = -1;
		for (String c : dataLines) {
			line = c;
			String add = Integer.toHexString(begin);
			sb = new StringBuilder(add.toLowerCase());
			sb.append(":");
			// Word-dump labels are padded to 5 characters ("0000:", "0010:"), one fewer than in
			// analyzeHimd.
			while (sb.length() < 5) {
				sb.insert(0, '0');
			}
			index = line.indexOf(sb.toString());
			if (index == -1) {
				continue;
			}
			String record = line.substring(index + sb.length()).trim();
			String[] himdArr = record.split(" ");
			// Every token after the label is kept, with no stop at empty tokens.
			for (int j = 0; j < himdArr.length; j++) {
				himds.add(himdArr[j]);
			}
			begin += 16;
		}
		himds.trimToSize();
		return himds;
	}

	public static String createHimmCommand(String address, String writeValue) {
		return new StringBuilder(HIMM).append(BLANK).append(address).append(BLANK).append(writeValue).toString();
	}

	public static String createHierCommand(String bus, String dev, String addr, String addrLen, String data,
			String dataLen) {
		StringBuilder sb = new StringBuilder(HIER).append(BLANK).append(bus).append(BLANK).append(dev).append(BLANK)
				.append(addr).append(BLANK).append(addrLen).append(BLANK).append(data).append(BLANK).append(dataLen);
		return sb.toString();
	}

	public static List<String> analyzeHier(List<String> lines) {
		ArrayList<String> rs = new ArrayList<String>();
		int index = -1, begin = 0;
		StringBuilder sb = null;
		for (String line : lines) {
			String add = Integer.toHexString(begin);
			sb = new StringBuilder(add.toLowerCase() + ":");
			// Same 6-character offset labels as analyzeHimd, but here every token before the first
			// empty one is kept.
			while (sb.length() < 6) {
				sb.insert(0, "0");
			}
			index = line.indexOf(sb.toString());
			if (index == -1) {
				continue;
			}
			String record = line.substring(index + sb.length()).trim();
			String[] arr = record.split(" ");
			for (int j = 0; j < arr.length; j++) {
				if (arr[j].length() == 0) {
					break;
				}
				rs.add(arr[j]);
			}
			begin += 16;
		}
		rs.trimToSize();
		return rs;
	}

	public static String createHiewCommand(String bus, String dev, String addr, String addrLen, String data,
			String dataLen) {
		StringBuilder sb = new StringBuilder(HIEW).append(BLANK).append(bus).append(BLANK).append(dev).append(BLANK)
				.append(addr).append(BLANK).append(addrLen).append(BLANK).append(data).append(BLANK).append(dataLen);
		return sb.toString();
	}
}
