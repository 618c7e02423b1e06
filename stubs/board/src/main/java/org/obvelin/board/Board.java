/*
 * Stand-in for the device: a simulated board whose serial console the register plug-in talks to.
 * It listens on loopback and answers the text-mode console commands from its own memory, I2C
 * registers and GPIO pins.
 *
 * Command line: java -jar board.jar <port>
 *   listens on 127.0.0.1:<port> (0: a free port); prints "Board listening on 127.0.0.1:<port>".
 */
package org.obvelin.board;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The simulated board. Its console has two states: a plain shell, where only <code>regtool</code>
 * is known, and the regtool state it enters with <code>regtool</code> and leaves with
 * <code>exit</code>. It starts in the regtool state. Every line received is echoed; in the
 * regtool state each known command ends with the line <code>[END]</code>. Lines end in CRLF.
 */
public class Board {

	private static final String CRLF = "\r\n";

	private static final String END = "[END]";

	private static final String PROMPT = "# ";

	/**
	 * The most bytes one dump or fill may cover.
	 */
	private static final long MAX_LENGTH = 0x100000;

	/**
	 * The memory, one byte per address; a byte never written reads 0. Words are little-endian.
	 */
	private final Map<Long, Byte> memory = new HashMap<Long, Byte>();

	/**
	 * The I2C registers per "port/device", by register address; a register never written reads
	 * 0.
	 */
	private final Map<String, Map<Long, Long>> i2c = new HashMap<String, Map<Long, Long>>();

	/**
	 * The GPIO pins per "group/bit": {direction, level}; a pin never set is an input at low level.
	 */
	private final Map<String, int[]> gpio = new HashMap<String, int[]>();

	private boolean inRegtool = true;

	private final ServerSocket server;

	/**
	 * @param port
	 *            the loopback port to listen on, 0 for a free one.
	 */
	public Board(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * Accepts connections in a background thread, each served in its own thread.
	 */
	public void start() {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread session = new Thread(() -> serve(socket), "Board session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "Board acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			StringBuilder line = new StringBuilder();
			int b;
			while ((b = in.read()) != -1) {
				if (b == '\r') {
					continue;
				}
				if (b != '\n') {
					line.append((char) b);
					continue;
				}
				String reply = execute(line.toString());
				line.setLength(0);
				out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
		} catch (IOException e) {
			// the host went away
		}
	}

	/**
	 * Runs one command line.
	 * 
	 * @return everything the console prints for it, starting with the echo of the line.
	 */
	synchronized String execute(String line) {
		StringBuilder out = new StringBuilder(line).append(CRLF);
		String[] args = line.trim().split("\\s+");
		String command = args[0];
		if (!inRegtool) {
			if (command.equals("regtool")) {
				inRegtool = true;
			} else if (!command.isEmpty() && !command.equals("exit")) {
				notFound(out, command);
			}
			out.append(PROMPT);
			return out.toString();
		}
		if (command.isEmpty() || command.equals("regtool")) {
			return out.toString();
		}
		if (command.equals("exit")) {
			inRegtool = false;
			out.append(PROMPT);
			return out.toString();
		}
		try {
			switch (command) {
			case "himd.l":
				himdL(args, out);
				break;
			case "himd":
				himd(args, out);
				break;
			case "himm":
				himm(args, out);
				break;
			case "himc":
				himc(args, out);
				break;
			case "hier":
				hier(args, out);
				break;
			case "hiew":
				hiew(args, out);
				break;
			case "higpior":
				higpior(args, out);
				break;
			case "higpiow":
				higpiow(args, out);
				break;
			default:
				notFound(out, command);
				return out.toString();
			}
		} catch (IllegalArgumentException e) {
			out.append(command).append(": ").append(e.getMessage()).append(CRLF);
		}
		out.append(END).append(CRLF);
		return out.toString();
	}

	private static void notFound(StringBuilder out, String command) {
		out.append("sh: ").append(command).append(": not found").append(CRLF);
	}

	/**
	 * himd.l &lt;address&gt; &lt;length&gt;: the words covering length bytes, four a line, each
	 * line labelled with its offset, e.g. "0010: 0000abcd 00000000 00000000 00000000".
	 */
	private void himdL(String[] args, StringBuilder out) {
		arguments(args, 2);
		long address = number(args[1]);
		long words = (length(args[2]) + 3) / 4;
		for (long i = 0; i < words; i++) {
			if (i % 4 == 0) {
				if (i > 0) {
					out.append(CRLF);
				}
				out.append(String.format("%04x:", i * 4));
			}
			out.append(String.format(" %08x", readWord(address + i * 4)));
		}
		out.append(CRLF);
	}

	/**
	 * himd &lt;address&gt; &lt;length&gt;: the bytes, sixteen a line, each line labelled with
	 * its offset and followed by the bytes as text, e.g.
	 * "00010: 41 42 00 ... 00  AB..............".
	 */
	private void himd(String[] args, StringBuilder out) {
		arguments(args, 2);
		long address = number(args[1]);
		long length = length(args[2]);
		for (long line = 0; line < length; line += 16) {
			StringBuilder text = new StringBuilder();
			out.append(String.format("%05x:", line));
			for (long i = line; i < line + 16; i++) {
				if (i < length) {
					int b = readByte(address + i);
					out.append(String.format(" %02x", b));
					text.append(b > 0x20 && b < 0x7f ? (char) b : '.');
				} else {
					out.append("   ");
				}
			}
			out.append("  ").append(text).append(CRLF);
		}
	}

	/**
	 * himm &lt;address&gt; &lt;value&gt;: writes the word and reads it back, e.g.
	 * "0x20000000: 0x00000000 --> 0x0000ABCD" then "0x20000000: 0x0000ABCD".
	 */
	private void himm(String[] args, StringBuilder out) {
		arguments(args, 2);
		long address = number(args[1]);
		long value = number(args[2]) & 0xFFFFFFFFL;
		long old = readWord(address);
		writeWord(address, value);
		out.append(String.format("0x%08X: 0x%08X --> 0x%08X", address, old, value)).append(CRLF);
		out.append(String.format("0x%08X: 0x%08X", address, readWord(address))).append(CRLF);
	}

	/**
	 * himc &lt;address&gt; &lt;length&gt; &lt;value&gt;: fills length bytes with the 16-bit
	 * value, little-endian.
	 */
	private void himc(String[] args, StringBuilder out) {
		arguments(args, 3);
		long address = number(args[1]);
		long length = length(args[2]);
		long value = number(args[3]) & 0xFFFF;
		for (long i = 0; i < length; i++) {
			writeByte(address + i, (int) (value >> (8 * (i % 2))));
		}
		out.append(String.format("fill 0x%08X..0x%08X with 0x%04X", address, address + length - 1, value)).append(CRLF);
	}

	/**
	 * hier &lt;port&gt; &lt;device&gt; &lt;register&gt; &lt;length&gt; &lt;address bytes&gt;
	 * &lt;register bytes&gt;: length bytes from the registers at register, register + register
	 * bytes, register + 2 * register bytes and so on (the way the register tool places what it
	 * reads), each register's bytes least significant first, sixteen bytes a line labelled with
	 * their offset.
	 */
	private void hier(String[] args, StringBuilder out) {
		arguments(args, 6);
		Map<Long, Long> registers = i2cDevice(args[1], args[2]);
		long register = number(args[3]);
		long length = length(args[4]);
		long addressBytes = number(args[5]);
		int registerBytes = (int) number(args[6]);
		if (registerBytes < 1 || registerBytes > 4) {
			throw new IllegalArgumentException("register bytes must be 1 to 4");
		}
		for (long i = 0; i < length; i++) {
			if (i % 16 == 0) {
				if (i > 0) {
					out.append(CRLF);
				}
				out.append(String.format("%05x:", i));
			}
			long value = registers.getOrDefault(register + (i / registerBytes) * registerBytes, 0L);
			out.append(String.format(" %02x", (value >> (8 * (i % registerBytes))) & 0xFF));
		}
		out.append(CRLF);
	}

	/**
	 * hiew &lt;port&gt; &lt;device&gt; &lt;register&gt; &lt;data&gt; &lt;address bytes&gt;
	 * &lt;register bytes&gt;: writes the register and reads it back, e.g. "0x0010: 0x00ab".
	 */
	private void hiew(String[] args, StringBuilder out) {
		arguments(args, 6);
		Map<Long, Long> registers = i2cDevice(args[1], args[2]);
		long register = number(args[3]);
		int addressBytes = (int) number(args[5]);
		int registerBytes = (int) number(args[6]);
		if (registerBytes < 1 || registerBytes > 4) {
			throw new IllegalArgumentException("register bytes must be 1 to 4");
		}
		long mask = (1L << (8 * registerBytes)) - 1;
		String format = "0x%0" + (2 * Math.max(addressBytes, 1)) + "x: 0x%0" + (2 * registerBytes) + "x";
		long old = registers.getOrDefault(register, 0L);
		registers.put(register, number(args[4]) & mask);
		out.append(String.format(format, register, old)).append(" -->").append(CRLF);
		out.append(String.format(format, register, registers.get(register))).append(CRLF);
	}

	/**
	 * higpior &lt;group&gt; &lt;bit&gt;: "dir:&lt;direction&gt;;" and "level:&lt;level&gt;;".
	 */
	private void higpior(String[] args, StringBuilder out) {
		arguments(args, 2);
		int[] pin = gpio.getOrDefault(pin(args[1], args[2]), new int[2]);
		out.append("gpio").append(number(args[1])).append('_').append(number(args[2])).append(CRLF);
		out.append("dir:").append(pin[0]).append(';').append(CRLF);
		out.append("level:").append(pin[1]).append(';').append(CRLF);
	}

	/**
	 * higpiow &lt;group&gt; &lt;bit&gt; &lt;direction&gt; &lt;level&gt;: sets the pin.
	 */
	private void higpiow(String[] args, StringBuilder out) {
		arguments(args, 4);
		int direction = (int) number(args[3]);
		int level = (int) number(args[4]);
		if (direction < 0 || direction > 1 || level < 0 || level > 1) {
			throw new IllegalArgumentException("direction and level must be 0 or 1");
		}
		gpio.put(pin(args[1], args[2]), new int[] { direction, level });
		out.append("gpio").append(number(args[1])).append('_').append(number(args[2])).append(" set").append(CRLF);
	}

	private Map<Long, Long> i2cDevice(String port, String device) {
		return i2c.computeIfAbsent(number(port) + "/" + number(device), key -> new HashMap<Long, Long>());
	}

	private static String pin(String group, String bit) {
		long b = number(bit);
		if (b < 0 || b > 7) {
			throw new IllegalArgumentException("bit must be 0 to 7");
		}
		return number(group) + "/" + b;
	}

	private static void arguments(String[] args, int count) {
		if (args.length != count + 1) {
			throw new IllegalArgumentException("needs " + count + " arguments");
		}
	}

	/**
	 * @return the number, hex with "0x", decimal without.
	 */
	private static long number(String text) {
		try {
			if (text.startsWith("0x") || text.startsWith("0X")) {
				return Long.parseLong(text.substring(2), 16);
			}
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("invalid number '" + text + "'");
		}
	}

	private static long length(String text) {
		long length = number(text);
		if (length < 0 || length > MAX_LENGTH) {
			throw new IllegalArgumentException("invalid length '" + text + "'");
		}
		return length;
	}

	int readByte(long address) {
		return memory.getOrDefault(address & 0xFFFFFFFFL, (byte) 0) & 0xFF;
	}

	void writeByte(long address, int value) {
		memory.put(address & 0xFFFFFFFFL, (byte) value);
	}

	long readWord(long address) {
		long word = 0;
		for (int i = 0; i < 4; i++) {
			word |= ((long) readByte(address + i)) << (8 * i);
		}
		return word;
	}

	void writeWord(long address, long value) {
		for (int i = 0; i < 4; i++) {
			writeByte(address + i, (int) (value >> (8 * i)));
		}
	}

	/**
	 * Starts from the demo chip's identity, reset values and I2C registers.
	 */
	void loadDemoChip() throws IOException {
		for (Map.Entry<Long, Long> entry : ChipFileWriter.readMemoryValues(
				Board.class.getResourceAsStream(ChipFileWriter.DEMO_CHIP)).entrySet()) {
			writeWord(entry.getKey(), entry.getValue());
		}
		i2c.putAll(ChipFileWriter.readI2cValues(Board.class.getResourceAsStream(ChipFileWriter.DEMO_CHIP)));
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length != 1) {
			System.err.println("usage: java -jar board.jar <port>");
			System.exit(2);
		}
		Board board = new Board(Integer.parseInt(args[0]));
		board.loadDemoChip();
		board.start();
		System.out.println("Board listening on 127.0.0.1:" + board.getPort());
		Thread.currentThread().join();
	}
}
