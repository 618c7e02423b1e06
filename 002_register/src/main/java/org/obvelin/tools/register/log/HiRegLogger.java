/*
 * Writes messages to the info, warning or default stream of the default console, encoding the text
 * with the charset named by the file.encoding property; each ln variant adds a newline before
 * encoding.
 */
package org.obvelin.tools.register.log;

import java.io.IOException;

import org.obvelin.tools.register.console.HiRegConsoleFactory;

public class HiRegLogger {
	public static void received(String mess) {
		// The console and stream are looked up on every call. A write failure, or an unsupported
		// charset name raising UnsupportedEncodingException, is printed rather than passed to the
		// caller.
		try {
			HiRegConsoleFactory.getDefaultConsole().getDefaultStream().write(
					mess
							.getBytes(System
									.getProperty("file.encoding")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void receivedln(String mess) {
		try {
			HiRegConsoleFactory.getDefaultConsole().getDefaultStream().write(
					(mess + "\n").getBytes(System
									.getProperty("file.encoding")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void info(String mess) {
		try {
			HiRegConsoleFactory.getDefaultConsole().getInfoStream().write(
					mess
							.getBytes(System
									.getProperty("file.encoding")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void infoln(String mess) {
		try {
			HiRegConsoleFactory.getDefaultConsole().getInfoStream().write(
					(mess + "\n").getBytes(System
									.getProperty("file.encoding")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void warning(String mess) {
		try {
			HiRegConsoleFactory.getDefaultConsole().getWarningStream().write(
					mess
							.getBytes(System
									.getProperty("file.encoding")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void warningln(String mess) {
		try {
			HiRegConsoleFactory.getDefaultConsole().getWarningStream().write(
					(mess + "\n").getBytes(System
									.getProperty("file.encoding")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
