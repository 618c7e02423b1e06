package org.obvelin.tools.register.log;

/**
 * Test-time stand-in for the plug-in's HiRegLogger (it shadows it on the test class path): the
 * real one writes to the HiReg console, which needs a running workbench. This one drops the
 * text.
 */
public class HiRegLogger {

	public static void received(String mess) {
		// no console here
	}

	public static void receivedln(String mess) {
		// no console here
	}

	public static void info(String mess) {
		// no console here
	}

	public static void infoln(String mess) {
		// no console here
	}

	public static void warning(String mess) {
		// no console here
	}

	public static void warningln(String mess) {
		// no console here
	}
}
