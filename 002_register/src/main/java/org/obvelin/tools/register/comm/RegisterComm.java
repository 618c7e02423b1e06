package org.obvelin.tools.register.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.exceptions.NullResultException;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.exceptions.TimeoutException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.log.HiRegLogger;
import org.obvelin.tools.register.model.I2CReadData;
import org.obvelin.tools.register.model.ReadData;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.gpio.GpioConfig;
import org.obvelin.tools.register.uboot.BootException;
import org.obvelin.tools.register.uboot.BootProcessor;
import org.obvelin.tools.register.ui.views.IDEHelper;

/**
 * The class is just focus on communicate with platform and analyze the
 * communication result.
 */
public class RegisterComm {

	private String HexAddress = Messages.RegisterComm_HexAddress;
	private String ExecuteCommand = Messages.RegisterComm_ExecuteCommand;
	private String HexByteStrings = Messages.RegisterComm_HexByteStrings;

	/**
	 * Milliseconds of silence allowed before a response counts as finished or timed out.
	 */
	int timeout = 4000;

	/**
	 * The number of consecutive null U-Boot reads allowed before a BootException is thrown.
	 */
	int retryLimit = 5;

	/**
	 * Logger.
	 */
	static Logger logger = LogManager.getLogger(RegisterComm.class);

	/**
	 * The unique instance of {@link RegisterComm}.
	 */
	public static final RegisterComm INSTANCE = new RegisterComm();

	/**
	 * One buffer is shared by every command on the singleton. Each command clears it before
	 * sending, and the synchronized methods keep commands from overlapping.
	 */
	private StringBuffer receivedBuffer = new StringBuffer();

	/**
	 * Every incoming byte is appended as a single char, so text is not decoded; any multi-byte
	 * sequences show up as separate chars.
	 */
	private OutputStream currentReceivedOut = new OutputStream() {
		public void write(int b) throws IOException {
			receivedBuffer.append((char) b);
		}
	};

	/**
	 * Read word value at special address.
	 * 
	 * @param connection
	 *            the connection
	 * @param hexAddress
	 *            the hex address string start with "0x"
	 * @return "0x" + hex word string.
	 * @throws IOException
	 *             the exception
	 * @throws TimeoutException
	 *             if the response string is not expected.
	 * @throws NullResultException
	 *             if the response data doesn't meet the format "XXXX : ;
	 *             XXXXXXXXXXXXXXXX ". "XXXX" means an address of 4 hex
	 *             characters. "XXXXXXXX" means a data of 8 hex characters.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 * @throws InvalidHexStringException
	 * @throws BootException
	 */
	public String readWordValueAt(final IConnection<?> connection,
			final String hexAddress) throws IOException, TimeoutException,
			NullResultException, RemoteNoResponseException,
			InvalidHexStringException, BootException {
		if (connection == null) {
			return null;
		}
		String[] readWordValuesAt;
		// In U-Boot mode this uses md.l, which returns one word; otherwise it uses the regtool
		// read and keeps its first word.
		if (Channels.INSTANCE.isuBoot()) {
			readWordValuesAt = readUbootWordValuesAt(connection, hexAddress);
		} else {
			readWordValuesAt = readWordValuesAt(connection, hexAddress);
		}
		if (readWordValuesAt != null && readWordValuesAt.length > 0) {
			return readWordValuesAt[0];
		} else {
			return null;
		}

	}

	/**
	 * Read moemory data.
	 * 
	 * @param monitor
	 *            the progress monitor.
	 * @param connection
	 *            the connection
	 * @param startAddress
	 *            the start address string, start with "0x"
	 * @param length
	 *            the data length. A byte is counted as a data.
	 * @return the list of hex byte strings of returned memory data
	 * @throws IOException
	 *             IOException
	 * @throws TimeoutException
	 *             if can't get the "[END]" in the re
	 * @throws NullResultException
	 *             if can't get readed hex byte string.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 *
	 */
	public List<String> readMomery(IProgressMonitor monitor,
			IConnection<?> connection, String startAddress, int length)
			throws IOException, TimeoutException, NullResultException,
			RemoteNoResponseException {
		logger.debug(HexAddress + "\t" + startAddress);
		String command = Commands.createHimdCommand(startAddress, "0x"
				+ Long.toHexString(length));
		List<String> result = executeCommand(monitor, connection, command
				+ "\n");
		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		List<String> hexByteStrings = DataHelper.analyzeCommandResult(result);

		if (hexByteStrings.isEmpty()) {
			String message = NLS.bind(
					Messages.RegisterComm_None_HexByteStrings_Get_From, result);
			logger.error(message);
			throw new NullResultException(message);
		}
		logger.debug(HexByteStrings + "\t" + hexByteStrings);
		return hexByteStrings;
	}

	/**
	 * 
	 * @param connection
	 *            the connection
	 * @param startAddress
	 *            the start address string, start with "0x"
	 * @param length
	 *            the data length. A byte is counted as a data.
	 * @throws IOException
	 *             IOException
	 * @throws TimeoutException
	 *             if can't get the "[END]" in the re
	 * @throws NullResultException
	 *             if can't get readed hex byte string.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 *
	 */
	public void executeHimcCommand(IConnection<?> connection,
			String startAddress, String length, String pattern)
			throws IOException, TimeoutException, NullResultException,
			RemoteNoResponseException {
		String command = Commands.createHimcCommand(startAddress, length,
				pattern);
		List<String> result = executeCommand(connection, command
				+ "\n");
		try {

			logger.debug(ExecuteCommand + "\t" + result);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

	}

	/**
	 * Read word values at special address. The address's range is (address,
	 * startAddress + 256)
	 * 
	 * @param connection
	 *            the connection
	 * @param hexAddress
	 *            the hex address string start with "0x"
	 * @return the list of hex word string arranged by addresses from low to
	 *         high.
	 * @throws IOException
	 *             the exception
	 * @throws TimeoutException
	 *             if the response string is not expected.
	 * @throws NullResultException
	 *             if the response data doesn't meet the format "XXXX : ;
	 *             XXXXXXXXXXXXXXXX ". "XXXX" means an address of 4 hex
	 *             characters. "XXXXXXXX" means a data of 8 hex characters.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 *
	 */
	public String[] readWordValuesAt(IConnection<?> connection,
			String hexAddress) throws IOException, TimeoutException,
			NullResultException, RemoteNoResponseException {
		logger.debug(HexAddress + "\t" + hexAddress);
		String command = Commands.createHimdLCommand(hexAddress);
		List<String> result = executeCommand(connection, command
				+ "\n");
		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		List<String> hexByteStrings = DataHelper.analyzeCommandResult(result);

		if (hexByteStrings.isEmpty()) {
			String message = NLS.bind(
					Messages.RegisterComm_None_HexByteStrings_Get_From, result);
			logger.error(message);
			throw new NullResultException(message);
		}
		logger.debug(HexByteStrings + "\t" + hexByteStrings);
		return hexByteStrings.toArray(new String[hexByteStrings.size()]);

	}

	/**
	 * Read word values at a range of address.
	 * 
	 * @param connection
	 *            the connection
	 * @param hexAddress
	 *            the start address
	 * @exception NullResultException
	 *                If can't get register value.
	 * @return the read word values, null if the command could not be sent,
	 *         or an empty array if no value was received in time.
	 * @exception InvalidHexStringException
	 * 
	 */
	public String[] readUbootWordValuesAt(final IConnection<?> connection,
			String hexAddress) throws IOException, TimeoutException,
			RemoteNoResponseException, NullResultException,
			InvalidHexStringException {
		String command = Commands.createMDLCommand(hexAddress, "0x1");
		try {
			connection.addOutputStream(currentReceivedOut);
			connection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.info("Execute command:\t"
					+ command);
			receivedBuffer.delete(0, receivedBuffer.length());
			// This address is parsed before the command is sent, so a malformed hex address fails
			// before any output is written.
			long currentAddress = DataHelper.toLong(hexAddress);
			if (BootProcessor.INSTANCE.sendCommand(command, timeout) == false) {
				return null;
			}
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int tempLineIndex = -1;
			List<String> lines = new ArrayList<String>();
			String tempLine = "";
			long start = System.currentTimeMillis();

			List<String> realResult = new ArrayList<String>();
			while (true) {
				// The timeout is measured from the last time new data arrived, not from when the
				// command was sent, because start is reset whenever the buffer grows.
				if (System.currentTimeMillis() - start >= timeout) {
					break;
				}
				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				// lastIndex is never changed from 0, so this only skips work while nothing has
				// been received at all. The loop busy-waits and does not sleep.
				if (totalLen == lastIndex) {
					continue;
				}
				// The line scan begins one character past the last split point, so a "\r\n" found
				// exactly at lastLineIndex is skipped. lastLineIndex only grows by the length of
				// each extracted line, so every line after the first keeps its leading "\r\n".
				while ((tempLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					// indexOf returns -1 only when it finds nothing, and that already ends the
					// while condition, so this check cannot pass here.
					if (lastLineIndex == tempLineIndex || tempLineIndex == -1) {
						continue;
					} else {
						tempLine = receivedBuffer.substring(lastLineIndex,
								tempLineIndex);
						lastLineIndex += tempLine.length();
						lines.add(tempLine);
					}
					// analyzeMD_L parses one line from currentAddress, appends the words it finds
					// to realResult, and returns how many words it read. The address advances 4
					// bytes per word, so 4 words move it by 16.
					int wordCount = Commands.analyzeMD_L(currentAddress,
							tempLine, realResult);
					if (wordCount > 0) {
						currentAddress += (wordCount * 4);
					}
					// Only one word is wanted, so the first parsed word ends the wait.
					if (realResult.size() >= 1) {
						return realResult.toArray(new String[realResult.size()]);
					}
				}

			}
		} finally {
			logger.debug("Received" + "\t" + receivedBuffer.toString());
			HiRegLogger.receivedln(receivedBuffer.toString());
			connection.removeOutputStream(currentReceivedOut);

		}
		// This is reached when the timeout ends with no word parsed; the result is empty rather
		// than null, which tells it apart from a failed send.
		return new String[] {};
	}

	public String[] executeUbootMD_L(SubProgressMonitor monitor,
			SerialConnection connection, long address, int length)
			throws RemoteNoResponseException, IOException, TimeoutException {
		// Address and length are narrowed to int before hex formatting, so only the low 32 bits of
		// the address are sent.
		String command = Commands.createMDLCommand("0x"
				+ Integer.toHexString((int) address), "0x"
				+ Integer.toHexString(length));
		try {
			connection.addOutputStream(currentReceivedOut);
			connection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.infoln("Execute command:\t"
					+ command);
			receivedBuffer.delete(0, receivedBuffer.length());
			long currentAddress = address;
			if (BootProcessor.INSTANCE.sendCommand(command, timeout) == false) {
				return null;
			}
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int tempLineIndex = -1;
			List<String> lines = new ArrayList<String>();
			String tempLine = "";
			long start = System.currentTimeMillis();

			List<String> realResult = new ArrayList<String>();
			while (true) {
				if (System.currentTimeMillis() - start >= timeout) {
					break;
				}
				// Nothing is parsed until the U-Boot end marker is in the buffer. Every check
				// below works on the complete response.
				if (receivedBuffer.indexOf("[EOT](OK)") == -1) {
					continue;
				}

				// The response must begin with a digit or a lowercase letter, tested after
				// lowercasing. Anything else, such as stray control bytes, is treated as corrupt,
				// and null is returned so the caller can retry.
				byte charAt = (byte) receivedBuffer.toString().toLowerCase()
						.charAt(0);
				if (!(charAt >= 0x30 && charAt <= 0x39 || charAt >= 0x61
						&& charAt <= 0x7a)) {
					HiRegLogger.warningln("Received incorrect or unknown data.");
					return null;
				}

				String[] tmpLines = receivedBuffer.toString().split("\r\n");
				for (String line : tmpLines) {
					if (line.length() == 0 || line.equals("[EOT](OK)")) {
						continue;
					}
					// Every data line of an md.l dump must be exactly 65 characters long; any
					// other length rejects the whole response.
					if (line.length() != 65) {
						HiRegLogger.warningln("Received incorrect or unknown data.");
						return null;
					}
				}

				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				if (monitor != null) {
					if (monitor.isCanceled()) {
						return null;
					}
				}
				if (totalLen == lastIndex) {
					continue;
				}
				while ((tempLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					if (lastLineIndex == tempLineIndex || tempLineIndex == -1) {
						continue;
					} else {
						tempLine = receivedBuffer.substring(lastLineIndex,
								tempLineIndex);
						lastLineIndex += tempLine.length();
						lines.add(tempLine);
					}
					int analyzeMD_L = Commands.analyzeMD_L(currentAddress,
							tempLine, realResult);
					if (analyzeMD_L > 0) {
						currentAddress += (analyzeMD_L * 4);
					}
					if (monitor != null) {
						if (monitor.isCanceled()) {
							return null;
						}
					}
					// The method returns once `length` words have been collected, even if more
					// lines are still in the buffer.
					if (realResult.size() >= length) {
						return realResult.toArray(new String[realResult.size()]);
					}
				}

			}
			// If no result received.
			if (monitor != null) {
				if (monitor.isCanceled()) {
					return null;
				}
			}
			// After a timeout, an empty buffer means the device never answered. Text that has no
			// parseable result means the end flag is missing.
			if ((System.currentTimeMillis() - start >= timeout)) {
				if (receivedBuffer.length() == 0) {
					throw new RemoteNoResponseException(
							Messages.ChipValidation_RemoteNoResponseException);
				}
				TimeoutException te = new TimeoutException(
						Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
								+ command
								+ "\n"
								+ Messages.RegisterComm_Received
								+ ":\t"
								+ receivedBuffer);
				logger.debug("TimeoutException" + "\t", te);
				throw te;
			}
		} finally {
			logger.debug("Received" + "\t" + receivedBuffer.toString());
			HiRegLogger.receivedln(receivedBuffer.toString());
			connection.removeOutputStream(currentReceivedOut);

		}
		// Null is returned on timeout without a reading, and also when the monitor is cancelled.
		// Callers treat null as a reason to retry.
		return null;
	}

	public byte[] executeUbootMD_B(SerialConnection connection,
			long address, int length) throws RemoteNoResponseException,
			IOException, TimeoutException {
		String command = Commands.createMDBCommand("0x"
				+ Integer.toHexString((int) address), "0x"
				+ Integer.toHexString(length));
		try {
			connection.addOutputStream(currentReceivedOut);
			connection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.infoln("Execute command:\t"
					+ command);
			receivedBuffer.delete(0, receivedBuffer.length());
			long currentAddress = address;
			if (BootProcessor.INSTANCE.sendCommand(command, timeout) == false) {
				return null;
			}
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int tempLineIndex = -1;
			List<String> lines = new ArrayList<String>();
			String tempLine = "";
			long start = System.currentTimeMillis();

			// The buffer holds exactly `length` bytes, and it is returned as soon as it is full.
			byte[] result = new byte[length];
			int readRes = 0;
			while (true) {
				if (System.currentTimeMillis() - start >= timeout) {
					break;
				}
				if (receivedBuffer.indexOf("[EOT](OK)") == -1) {
					continue;
				}

				byte charAt = (byte) receivedBuffer.toString().toLowerCase()
						.charAt(0);
				if (!(charAt >= 0x30 && charAt <= 0x39 || charAt >= 0x61
						&& charAt <= 0x7a)) {
					HiRegLogger.warningln("Received incorrect or unknown data.");
					return null;
				}

				String[] tmpLines = receivedBuffer.toString().split("\r\n");
				for (String line : tmpLines) {
					if (line.length() == 0 || line.equals("[EOT](OK)")) {
						continue;
					}
					// md.b dump lines are checked for exactly 77 characters, in contrast to 65 for
					// md.l.
					if (line.length() != 77) {
						HiRegLogger.warningln("Received incorrect or unknown data.");
						return null;
					}
				}

				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				if (totalLen == lastIndex) {
					continue;
				}
				while ((tempLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					if (lastLineIndex == tempLineIndex || tempLineIndex == -1) {
						continue;
					} else {
						tempLine = receivedBuffer.substring(lastLineIndex,
								tempLineIndex);
						lastLineIndex += tempLine.length();
						lines.add(tempLine);
					}
					// analyzeMD_B writes the parsed bytes into result starting at readRes and
					// returns how many it wrote. Both the count and the address advance by that
					// number, since each unit is one byte.
					int analyzeMD_B = Commands.analyzeMD_B(currentAddress,
							tempLine, result, readRes);

					if (analyzeMD_B > 0) {
						readRes += analyzeMD_B;
						currentAddress += analyzeMD_B;
					}
					if (readRes >= result.length) {
						return result;
					}
				}

			}
			// If no result received.
			if ((System.currentTimeMillis() - start >= timeout)) {
				if (receivedBuffer.length() == 0) {
					throw new RemoteNoResponseException(
							Messages.ChipValidation_RemoteNoResponseException);
				}
				TimeoutException te = new TimeoutException(
						Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
								+ command
								+ "\n"
								+ Messages.RegisterComm_Received
								+ ":\t"
								+ receivedBuffer);
				logger.debug("TimeoutException" + "\t", te);
				throw te;
			}
		} finally {
			HiRegLogger.receivedln(receivedBuffer.toString());
			connection.removeOutputStream(currentReceivedOut);

		}
		return null;
	}

	/**
	 * Read word values at special address. The address's range is (address,
	 * startAddress + 256)
	 * 
	 * @param monitor
	 *            the progress monitor.
	 * @param connection
	 *            the connection
	 * @param hexAddress
	 *            the hex address string start with "0x"
	 * @return the list of hex word string arranged by addresses from low to
	 *         high.
	 * @throws IOException
	 *             the exception
	 * @throws TimeoutException
	 *             if the response string is not expected.
	 * @throws NullResultException
	 *             if the response data doesn't meet the format "XXXX : ;
	 *             XXXXXXXXXXXXXXXX ". "XXXX" means an address of 4 hex
	 *             characters. "XXXXXXXX" means a data of 8 hex characters.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 *
	 */
	public String[] readWordValuesAt(SubProgressMonitor monitor,
			IConnection<?> connection, String hexAddress) throws IOException,
			TimeoutException, NullResultException, RemoteNoResponseException {
		logger.debug(HexAddress + "\t" + hexAddress);
		String command = Commands.createHimdLCommand(hexAddress);
		List<String> result = executeCommand(monitor, connection, command
				+ "\n");
		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			if (monitor != null && monitor.isCanceled()) {
				return new String[] {};
			}
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		List<String> hexByteStrings = DataHelper.analyzeCommandResult(result);

		if (hexByteStrings.isEmpty()) {
			String message = NLS.bind(
					Messages.RegisterComm_None_HexByteStrings_Get_From, result);
			logger.error(message);
			throw new NullResultException(message);
		}
		logger.debug(HexByteStrings + "\t" + hexByteStrings);
		return hexByteStrings.toArray(new String[hexByteStrings.size()]);

	}

	/**
	 * Write hex value at special address. The comment result should like:<br>
	 * <p>
	 * [Result]<br>
	 * //XXXXXXXX = 0xXXXXXXXX :<br>
	 * [END]
	 * </p>
	 * 
	 * @param connection
	 *            the connection
	 * @param hexAddress
	 *            the address string start with "0x"
	 * @param hexValue
	 *            the hex word string.
	 * @return true if the received data contain the <code>hexValue</code>,
	 *         otherwise false.
	 * @throws IOException
	 *             the exception
	 * @throws NullResultException
	 *             if the response data doesn't meet the format "[END]".
	 * @throws TimeoutException
	 *             if the response string is not expected.
	 * @throws InvalidHexStringException
	 * @throws RemoteNoResponseException
	 */
	public synchronized boolean writeWordAt(IConnection<?> connector,
			String hexAddress, String hexValue) throws IOException,
			NullResultException, TimeoutException, InvalidHexStringException,
			RemoteNoResponseException {
		hexAddress = DataHelper.toRegularHexString(hexAddress, true);
		hexValue = DataHelper.toRegularHexString(hexValue, true);
		String command = Commands.createHimmCommand(hexAddress, hexValue);
		List<String> result = executeCommand(connector, command
				+ "\n");

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		logger.debug("result" + "\t" + result);
		// This is the same check as in the I2C write, but the match is case-sensitive against the
		// normalised hex value.
		if (result.size() > 2) {
			String string = result.get(result.size() - 2);
			if (string.indexOf(hexValue) == -1) {
				return false;
			}
			return true;
		}
		return false;

	}

	/**
	 * Write hex value at special address in uboot.
	 * 
	 * @param serialConnection
	 *            the connection
	 * @param address
	 *            the address string start with "0x"
	 * @param value
	 *            the hex word string.
	 * @return true if the end flag or the fastboot prompt is received.
	 * @throws IOException
	 *             the exception
	 * @throws NullResultException
	 * @throws TimeoutException
	 *             if the response string is not expected.
	 * @throws InvalidHexStringException
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 * @throws BootException
	 *             if the command could not be sent.
	 */
	public synchronized boolean writeWordAtUboot(
			IConnection<?> serialConnection, String address, String value)
			throws IOException, NullResultException, TimeoutException,
			InvalidHexStringException, RemoteNoResponseException, BootException {
		address = DataHelper.toRegularHexString(address, true);
		value = DataHelper.toRegularHexString(value, true);
		String command = Commands.createMWLCommand(address, value, null);
		try {
			serialConnection.addOutputStream(currentReceivedOut);
			serialConnection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.infoln("Execute command:\t"
					+ command);
			receivedBuffer.delete(0, receivedBuffer.length());
			if (BootProcessor.INSTANCE.sendCommand(command, timeout) == false) {
				// Failing to send throws an exception instead of returning null, unlike the read
				// methods.
				throw new BootException(Messages.UBoot_ExecuteCommandError);
			}
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int tempLineIndex = -1;
			List<String> lines = new ArrayList<String>();
			String tempLine = "";
			long start = System.currentTimeMillis();
			while (true) {
				if ((System.currentTimeMillis() - start >= timeout)) {
					break;
				}
				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				if (totalLen == lastIndex) {
					continue;
				}
				while ((tempLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					if (lastLineIndex == tempLineIndex || tempLineIndex == -1) {
						continue;
					} else {
						tempLine = receivedBuffer.substring(lastLineIndex,
								tempLineIndex);
						lastLineIndex += tempLine.length();
						lines.add(tempLine);
					}
					// A write counts as done when the first line came back and the buffer shows
					// the "fastboot#" prompt, or when the end marker appears anywhere in the
					// buffer.
					if ((lines.size() == 1 && receivedBuffer
							.indexOf("fastboot#") != -1)
							|| receivedBuffer.indexOf("[EOT](OK)") != -1) {
						HiRegLogger.receivedln(receivedBuffer.toString());
						return true;
					}
				}
				// The end flag may arrive without a trailing line break.
				if ((lines.size() == 1 && receivedBuffer
						.indexOf("fastboot#") != -1)
						|| receivedBuffer.indexOf("[EOT](OK)") != -1) {
					HiRegLogger.receivedln(receivedBuffer.toString());
					return true;
				}
			}
			// If no result received.
			if ((System.currentTimeMillis() - start >= timeout)) {
				if (receivedBuffer.length() == 0) {
					throw new RemoteNoResponseException(
							Messages.ChipValidation_RemoteNoResponseException);
				}
				HiRegLogger.warningln(receivedBuffer.toString());
				// Even after a timeout, a single echoed line with the prompt still counts as
				// success.
				if (lines.size() == 1
						&& receivedBuffer.indexOf("fastboot#") != -1) {
					return true;
				}
				String format = Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
						+ command
						+ "\n"
						+ Messages.RegisterComm_Received + ":\t" + receivedBuffer;
				throw new TimeoutException(format);
			}
		} finally {
			serialConnection.removeOutputStream(currentReceivedOut);
		}
		return false;

	}

	/**
	 * Write hex string at special address for uboot.
	 * 
	 * @param serialConnection
	 *            the connection
	 * @param address
	 *            the address string
	 * @param value
	 *            the value word string without "0x".
	 * @return true if the end flag or the fastboot prompt is received.
	 * @throws IOException
	 * @throws NullResultException
	 * @throws TimeoutException
	 * @throws InvalidHexStringException
	 * @throws RemoteNoResponseException
	 * @throws BootException
	 */
	public synchronized boolean writeWordsAtUboot(
			IConnection<?> serialConnection, String address, String value,
			String length) throws IOException, NullResultException,
			TimeoutException, InvalidHexStringException,
			RemoteNoResponseException, BootException {
		address = DataHelper.toRegularHexString(address, true);
		value = DataHelper.toRegularHexString(value, true);
		length = DataHelper.toRegularHexString(length, true);
		String command = Commands.createMWLCommand(address, value, length);
		try {
			serialConnection.addOutputStream(currentReceivedOut);
			serialConnection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.infoln("Execute command:\t"
					+ command);
			receivedBuffer.delete(0, receivedBuffer.length());
			if (BootProcessor.INSTANCE.sendCommand(command, timeout) == false) {
				throw new BootException(Messages.UBoot_ExecuteCommandError);
			}
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int tempLineIndex = -1;
			List<String> lines = new ArrayList<String>();
			String tempLine = "";
			long start = System.currentTimeMillis();
			while (true) {
				if ((System.currentTimeMillis() - start >= timeout)) {
					break;
				}
				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				if (totalLen == lastIndex) {
					continue;
				}
				while ((tempLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					if (lastLineIndex == tempLineIndex || tempLineIndex == -1) {
						continue;
					} else {
						tempLine = receivedBuffer.substring(lastLineIndex,
								tempLineIndex);
						lastLineIndex += tempLine.length();
						lines.add(tempLine);
					}
					if ((lines.size() == 1 && receivedBuffer
							.indexOf("fastboot#") != -1)
							|| receivedBuffer.indexOf("[EOT](OK)") != -1) {
						HiRegLogger.receivedln(receivedBuffer.toString());
						return true;
					}
				}
				// The end flag may arrive without a trailing line break.
				if ((lines.size() == 1 && receivedBuffer
						.indexOf("fastboot#") != -1)
						|| receivedBuffer.indexOf("[EOT](OK)") != -1) {
					HiRegLogger.receivedln(receivedBuffer.toString());
					return true;
				}
			}
			// If no result received.
			if ((System.currentTimeMillis() - start >= timeout)) {
				if (receivedBuffer.length() == 0) {
					throw new RemoteNoResponseException(
							Messages.ChipValidation_RemoteNoResponseException);
				}
				HiRegLogger.warningln(receivedBuffer.toString());
				if (lines.size() == 1
						&& receivedBuffer.indexOf("fastboot#") != -1) {
					return true;
				}
				String format = Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
						+ command
						+ "\n"
						+ Messages.RegisterComm_Received + ":\t" + receivedBuffer;
				throw new TimeoutException(format);
			}
		} finally {
			serialConnection.removeOutputStream(currentReceivedOut);
		}
		return false;

	}

	/**
	 * The method is used to get data for read(I2C) or write(I2C).
	 * 
	 * @param port
	 *            the IIC port.
	 * @param devAddress
	 *            the device address
	 * @param regAddress
	 *            the read register address, start with "0x"
	 * @param length
	 *            the data length. A byte is counted as a data.
	 * @param addrBytes
	 *            : Bytes of register address.
	 * @param regBytes
	 *            : Bytes of register width.
	 * @return the list of hex byte strings of returned memory data
	 * @throws IOException
	 *             IOException
	 * @throws TimeoutException
	 *             if can't get the "[END]" in the re
	 * @throws NullResultException
	 *             if can't get readed hex byte string.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 * @throws InvalidHexStringException
	 * 
	 */
	public synchronized String[] readI2c(IProgressMonitor monitor,
			IConnection<?> connection, String port, String devAddress,
			String regAddress, String length, int addrBytes, int regBytes)
			throws IOException, TimeoutException, RemoteNoResponseException,
			NullResultException, InvalidHexStringException {
		List<String> result;
		String command = Commands.createHierCommand(port, devAddress,
				regAddress, length, "0x" + Integer.toHexString(addrBytes),
				"0x" + Integer.toHexString(regBytes));
		result = executeCommand(monitor, connection, command
				+ "\n");

		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			// monitor must not be null here. An empty result after cancellation returns an empty
			// array instead of throwing.
			if (monitor.isCanceled()) {
				return new String[] {};
			}
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		List<String> hexByteStrings = Commands.analyzeHier(result);

		if (hexByteStrings.isEmpty()) {
			String message = NLS.bind(
					Messages.RegisterComm_None_HexByteStrings_Get_From, result);
			logger.error(message);
			throw new NullResultException(message);
		}

		long longLength = DataHelper.toLong(length);
		// The number of bytes returned must equal the requested length, which is given as a hex
		// string.
		if (longLength != hexByteStrings.size()) {
			throw new NullResultException(Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		logger.debug(HexByteStrings + "\t" + hexByteStrings);
		return hexByteStrings.toArray(new String[hexByteStrings.size()]);

	}

	/**
	 * Read register value for I2c controller.
	 * 
	 * @param connection
	 *            the connection
	 * @param port
	 *            the I2C port.
	 * @param devAddress
	 *            the device address string, start with "0x"
	 * @param regAddress
	 *            the register address.
	 * @param addrBytes
	 *            : Bytes of register address, start with "0x".
	 * @param regBytes
	 *            : Bytes of register width, start with "0x".
	 * @return A hex string start with "0x".
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws RemoteNoResponseException
	 * @throws NullResultException
	 * @throws InvalidHexStringException
	 */
	public synchronized String readI2c(IConnection<?> connection, String port,
			String devAddress, String regAddress, String addrBytes,
			String regBytes) throws IOException, TimeoutException,
			RemoteNoResponseException, NullResultException,
			InvalidHexStringException {
		List<String> result;
		// regBytes is passed both as the read length and as the register width, so exactly one
		// register is read.
		String command = Commands.createHierCommand(port, devAddress,
				regAddress, regBytes, addrBytes, regBytes);
		result = executeCommand(connection, command
				+ "\n");

		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		List<String> hexByteStrings = Commands.analyzeHier(result);

		if (hexByteStrings.isEmpty()) {
			String message = NLS.bind(
					Messages.RegisterComm_None_HexByteStrings_Get_From, result);
			logger.error(message);
			throw new NullResultException(message);
		}

		long longRegBytes = DataHelper.toLong(regBytes);
		// The response must contain exactly regBytes bytes; a short or long reply is rejected.
		if (longRegBytes != hexByteStrings.size()) {
			throw new NullResultException(Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		logger.debug(HexByteStrings + "\t" + hexByteStrings);

		StringBuilder sb = new StringBuilder();
		for (String str : hexByteStrings) {
			// The bytes are inserted at the front, so the first received byte becomes the least
			// significant. For example, bytes "34","12" give "0x1234".
			sb.insert(0, str);
		}
		return "0x" + sb.toString();
	}

	/**
	 * Read I2C register values from a start register address.
	 * 
	 * @param connection
	 *            the connection
	 * @param port
	 *            the IIC port id.
	 * @param devAddress
	 *            the IIC device address string start with "0x"
	 * @param startAddress
	 *            the start address of IIC register.
	 * @param length
	 *            the value length(byte) of IIC register.
	 * @param addrBytes
	 *            the address bytes(byte) of IIC register.
	 * @param regBytes
	 *            the register bytes(byte) of IIC register.
	 * @return the hex string array oof IIC register values.
	 * @throws IOException
	 *             the IO exception
	 * @throws TimeoutException
	 *             if can't get the "[END]" in the re
	 * @throws NullResultException
	 *             if can't get readed hex byte string.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 * @throws InvalidHexStringException
	 * 
	 */
	public synchronized String[] readI2c(IConnection<?> connection,
			String port, String devAddress, String startAddress, String length,
			String addrBytes, String regBytes) throws IOException,
			TimeoutException, RemoteNoResponseException, NullResultException,
			InvalidHexStringException {
		List<String> result;
		String command = Commands.createHierCommand(port, devAddress,
				startAddress, length, addrBytes, regBytes);
		result = executeCommand(connection, command
				+ "\n");

		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		List<String> hexByteStrings = Commands.analyzeHier(result);

		if (hexByteStrings.isEmpty()) {
			String message = NLS.bind(
					Messages.RegisterComm_None_HexByteStrings_Get_From, result);
			logger.error(message);
			throw new NullResultException(message);
		}

		long longLength = DataHelper.toLong(length);
		if (longLength != hexByteStrings.size()) {
			throw new NullResultException(Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		logger.debug(HexByteStrings + "\t" + hexByteStrings);
		return hexByteStrings.toArray(new String[hexByteStrings.size()]);

	}

	/**
	 * The method is used write data to i2c.
	 * 
	 * @param connection
	 *            the connection.
	 * @param port
	 *            the IIC port number string.
	 * @param devAddress
	 *            the device address, start with "0x".
	 * @param regAddress
	 *            the register address, start with "0x".
	 * @param data
	 *            : The data to write.
	 * @param addrBytes
	 *            : Bytes of register address, start with "0x".
	 * @param regBytes
	 *            : Bytes of register width, start with "0x".
	 * @return true if write successfully, otherwise false.
	 * @throws IOException
	 *             IOException
	 * @throws TimeoutException
	 *             if can't get the "[END]" in the re
	 * @throws NullResultException
	 *             if can't get readed hex byte string.
	 * @throws RemoteNoResponseException
	 *             if the response buffer length is 0.
	 * @throws InvalidHexStringException
	 * 
	 */
	public synchronized boolean writeI2c(IConnection<?> connection,
			String port, String devAddress, String regAddress, String data,
			String addrBytes, String regBytes) throws IOException,
			TimeoutException, RemoteNoResponseException, NullResultException,
			InvalidHexStringException {
		List<String> result;
		String command = Commands.createHiewCommand(port, devAddress,
				regAddress, data, addrBytes, regBytes);
		result = executeCommand(connection, command
				+ "\n");

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}

		logger.debug("result" + "\t" + result);
		// Only responses of at least three lines are checked. The echoed value is expected on the
		// line before the last, and the match ignores case.
		if (result.size() > 2) {
			String string = result.get(result.size() - 2).toLowerCase();
			if (string.indexOf(data.toLowerCase()) == -1) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Write data to I2C device.
	 * 
	 * @param monitor
	 *            the progress monitor, which is used for showing operation
	 *            status.
	 * @param connector
	 *            the connector.
	 * @param registerList
	 *            the list of register to write
	 * @throws NullResultException
	 * @throws TimeoutException
	 * @throws IOException
	 * @throws RemoteNoResponseException
	 * @throws InvalidHexStringException
	 */
	public void writeI2c(SubProgressMonitor monitor, IConnection<?> connector,
			List<Register> registerList) throws NullResultException,
			IOException, TimeoutException, RemoteNoResponseException,
			InvalidHexStringException {

		// One unit of work per register, read-only registers included, so progress reaches the
		// total even when some are skipped.
		monitor.beginTask("Write", registerList.size());
		List<String> result;
		String command = null;
		String data = null;
		for (Register register : registerList) {
			if (register.isReadOnly()) {
				monitor.worked(1);
				continue;
			}
			if (monitor.isCanceled()) {
				return;
			}
			data = register.getValue();

			command = Commands.createHiewCommand(
					IDEHelper.getI2cPort(register),
					IDEHelper.getDeviceAddress(register),
					RegisterReadWriteHandler.getAddress(register), data,
					"0x" + register.getAddressBytes(),
					"0x" + register.getRegisterBytes());
			result = executeCommand(monitor, connector, command
					+ "\n");
			// Cancellation is checked after the command as well, so an empty result caused by
			// cancelling is not reported as a format error.
			if (monitor.isCanceled()) {
				return;
			}

			if (result.isEmpty()) {
				logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
				throw new NullResultException(
						Messages.RegisterComm_Invalid_Data_Format_Received);
			}
			logger.debug("result" + "\t" + result);

			monitor.worked(1);
		}
	}

	public void readGpioInfo(IConnection<?> connection, GpioConfig config)
			throws IOException, TimeoutException, RemoteNoResponseException,
			NullResultException {
		logger.debug("Read gpio info");
		List<String> result;
		String command = Commands.createHIGPIORCommand(config.getGpioId(),
				config.getBit());
		result = executeCommand(connection, command + "\n");

		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}
		this.analyReadGpioInfo(result, config);
	}

	public void analyReadGpioInfo(List<String> result, GpioConfig config) {
		logger.debug("Recevied:\n");
		int startIndex = -1;
		int endIndex = -1;
		String line = null;
		String read = null;
		for (int i = 0; i < result.size(); i++) {
			line = result.get(i);
			logger.debug(line + "\n");
			// Both "dir:" and "level:" may appear on one line. After the direction is parsed, the
			// line is cut past its ";" so the level can be found in what remains.
			if ((startIndex = line.indexOf("dir:")) != -1
					&& (endIndex = line.indexOf(";")) != -1) {
				read = line.substring(startIndex + "dir:".length(), endIndex);
				try {
					config.setDirection(Integer.parseInt(read));
				} catch (NumberFormatException e) {
					logger.error("Direction NumberFormatException", e);
				}
				line = line.substring(endIndex + ";".length());
			}
			if ((startIndex = line.indexOf("level:")) != -1
					&& (endIndex = line.indexOf(";")) != -1) {
				read = line.substring(startIndex + "level:".length(), endIndex);
				try {
					config.setLevel(Integer.parseInt(read));
				} catch (NumberFormatException e) {
					logger.error("Level NumberFormatException", e);
				}
				line = line.substring(endIndex + ";".length());
			}
		}
	}

	public void setGpioInfo(IConnection<?> connection, String groupId, int bit,
			int dir, int level) throws IOException, TimeoutException,
			RemoteNoResponseException, NullResultException {
		logger.debug("Set gpio info");
		List<String> result;
		String command = Commands.createHIGPIOWCommand(groupId, bit, dir, level);
		result = executeCommand(connection, command + "\n");

		logger.debug(ExecuteCommand + "\t" + result);

		if (result.isEmpty()) {
			logger.error(Messages.RegisterComm_Invalid_Data_Format_Received);
			throw new NullResultException(
					Messages.RegisterComm_Invalid_Data_Format_Received);
		}
		logger.debug("Recevied:\n");
		for (String line : result) {
			logger.debug(line + "\n");

		}
	}

	public void readI2c(IProgressMonitor monitor, IConnection<?> connector,
			I2CReadData i2cReadData) throws NullResultException, IOException,
			TimeoutException, RemoteNoResponseException,
			InvalidHexStringException {

		HashMap<String, HashMap<Long, String>> dataMap = i2cReadData.getData();
		int readCount = i2cReadData.getReadCount();
		monitor.beginTask("Read", readCount);

		Set<String> stringSet = i2cReadData.keySet();
		HashMap<Long, String> longStringMap = null;
		String[] result = null;
		String[] registerValues = null;
		long startAddress = 0;
		long[] startAddresses = null;
		long tempAddress = 0;

		String[] keyParts = null;
		String port = null;
		String device = null;
		String addressBytes = null;
		String registerBytes = null;
		int addrBytes = 1;
		int regBytes = 1;
		// Keys have the form "port-devAddr-addrBytes-regBytes".
		for (String key : stringSet) {
			longStringMap = dataMap.get(key);
			// A key with fewer than four "-" parts throws ArrayIndexOutOfBoundsException, and
			// non-numeric byte counts throw NumberFormatException.
			keyParts = key.split("-");
			port = keyParts[0];
			device = keyParts[1];
			addressBytes = keyParts[2];
			registerBytes = keyParts[3];
			regBytes = Integer.parseInt(registerBytes);
			addrBytes = Integer.parseInt(addressBytes);
			Set<Long> addressSet = longStringMap.keySet();
			if (addressSet.isEmpty() == true) {
				continue;
			}
			startAddresses = i2cReadData.getAddress(addressSet);

			for (int i = 0; i < startAddresses.length; i++) {
				// Only addresses that have no value yet start a read, so registers filled by an
				// earlier 64-byte read are not read again.
				if (longStringMap.get(startAddresses[i]) == null) {
					startAddress = startAddresses[i];
					if (monitor.isCanceled()) {
						return;
					}
					// Each read requests 0x40 (64) bytes starting at the address that is still
					// missing.
					result = readI2c(monitor, connector, port, device, "0x"
							+ DataHelper.toHexStringLowcase(startAddress),
							"0x40", addrBytes, regBytes);

					registerValues = DataHelper.getI2CRegisterValues(result,
							regBytes);
					for (int index = 0; index < registerValues.length; index++) {
						// Each value is one register, so the address steps by the register width.
						// For example, with start 0x10 and 1-byte registers, index 3 maps to 0x13.
						tempAddress = startAddress + index * regBytes;
						if (longStringMap.keySet().contains(tempAddress) == false
								|| registerValues[index] == null) {
							continue;
						}
						longStringMap.put(tempAddress, "0x"
								+ registerValues[index].toUpperCase());
					}
					monitor.worked(1);
				}
			}
		}
	}

	private List<String> executeCommandOnce(IProgressMonitor monitor,
			IConnection<?> connection, String command) throws IOException,
			TimeoutException, RemoteNoResponseException {
		logger.debug("command" + "\t" + command);
		HiRegLogger.info("Execute command:\t"
				+ command);
		if (monitor != null) {
			monitor.setTaskName(NLS.bind(Messages.ReadWriteHandler_ExecuteCommand,
					command));
		}
		receivedBuffer.delete(0, receivedBuffer.length());
		connection.send(command);
		String SPLIT_String = "[END]";
		int totalLen = receivedBuffer.length();
		int lastIndex = 0;
		int lastLineIndex = 0;
		int currentLineIndex = -1;
		List<String> result = new ArrayList<String>();
		String line = "";
		long start = System.currentTimeMillis();
		while (true) {
			if (System.currentTimeMillis() - start >= timeout) {
				break;
			}
			if (receivedBuffer.length() > totalLen) {
				start = System.currentTimeMillis();
				totalLen = receivedBuffer.length();
			}
			if (totalLen == lastIndex) {
				continue;
			}
			while ((currentLineIndex = receivedBuffer.indexOf("\r\n",
					lastLineIndex + 1)) > -1) {
				if (lastLineIndex == currentLineIndex
						|| currentLineIndex == -1) {
					continue;
				} else {
					line = receivedBuffer.substring(lastLineIndex,
							currentLineIndex);
					lastLineIndex += line.length();
					result.add(line);
				}
				// A command finishes on the regtool "[END]" marker or the U-Boot "[EOT](OK)"
				// marker. The lines up to and including the marker line are returned.
				if (line.contains(SPLIT_String)
						|| line.contains("[EOT](OK)")) {

					HiRegLogger.receivedln(receivedBuffer.toString());
					return result;
				}
			}

		}
		// If no result received.
		if (System.currentTimeMillis() - start >= timeout) {
			if (receivedBuffer.length() == 0) {
				throw new RemoteNoResponseException(
						Messages.ChipValidation_RemoteNoResponseException);
			}
			HiRegLogger.warningln(receivedBuffer.toString());
			// If the timeout passes and "[END]" is somewhere in the buffer but not at the end of a
			// line, the lines gathered so far are returned without an error.
			if (receivedBuffer.indexOf(SPLIT_String) == -1) {
				String format = Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
						+ command
						+ "\n"
						+ Messages.RegisterComm_Received + ":\t" + receivedBuffer;
				throw new TimeoutException(format);
			}
		}
		return result;
	}

	String REGTOOL_CMD = "regtool\n";

	private synchronized List<String> executeCommand(IProgressMonitor monitor,
			IConnection<?> connection, String command) throws IOException,
			TimeoutException, RemoteNoResponseException {

		try {
			connection.addOutputStream(currentReceivedOut);
			connection.setAutoReceive(true);
			List<String> result = new ArrayList<String>(0);
			try {
				result = this.executeCommandOnce(monitor, connection, command);
			} catch (TimeoutException e1) {
				// On a timeout, a serial connection is assumed to be outside regtool. It sends
				// "regtool", waits 200 ms, and retries the command once; a second timeout is
				// passed on to the caller.
				e1.printStackTrace();// Executing regtool.
				if (connection instanceof SerialConnection) {
					if (connection.isConnected()) {
						// The buffer is cleared so that output from the failed attempt does not
						// end up in the retry's result.
						receivedBuffer.delete(0, receivedBuffer.length());
						logger.debug("command" + "\t" + REGTOOL_CMD);
						HiRegLogger.info("Execute command:\t" + REGTOOL_CMD);
						try {
							// wait(200) needs the monitor held by this synchronized method. It
							// releases the lock while it waits and may return early if notified.
							wait(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						connection.send(REGTOOL_CMD);

						result = this
								.executeCommandOnce(monitor, connection, command);
					}
				}
			}
			return result;
		} finally {
			// The receiving stream is always detached, even on an exception, so a later command's
			// buffer does not get output meant for another one.
			connection.removeOutputStream(currentReceivedOut);
		}

	}

	/**
	 * Send command for executing.
	 * 
	 * @param connection
	 *            the connection.
	 * @param command
	 *            the command which will be sent.
	 * @return the received lines from device.
	 * @throws IOException
	 *             if there's an IO Exception.
	 * @throws TimeoutException
	 * @throws RemoteNoResponseException
	 */
	public synchronized List<String> executeCommand(IConnection<?> connection,
			String command) throws IOException, TimeoutException,
			RemoteNoResponseException {
		try {
			connection.addOutputStream(currentReceivedOut);
			connection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.info("Execute command:\t"
					+ command);
			receivedBuffer.delete(0, receivedBuffer.length());
			connection.send(command);
			String SPLIT_String = "[END]";
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int currentLineIndex = -1;
			List<String> result = new ArrayList<String>();
			String line = "";
			long start = System.currentTimeMillis();
			while (true) {
				if (System.currentTimeMillis() - start >= timeout) {
					break;
				}
				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				if (totalLen == lastIndex) {
					continue;
				}
				while ((currentLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					if (lastLineIndex == currentLineIndex
							|| currentLineIndex == -1) {
						continue;
					} else {
						line = receivedBuffer.substring(lastLineIndex,
								currentLineIndex);
						lastLineIndex += line.length();
						result.add(line);
					}
					if (line.contains(SPLIT_String)
							|| line.contains("[EOT](OK)")) {

						HiRegLogger.receivedln(receivedBuffer.toString());
						return result;
					}
				}

			}
			// If no result received.
			if (System.currentTimeMillis() - start >= timeout) {
				if (receivedBuffer.length() == 0) {
					throw new RemoteNoResponseException(
							Messages.ChipValidation_RemoteNoResponseException);
				}
				HiRegLogger.warningln(receivedBuffer.toString());
				if (receivedBuffer.indexOf(SPLIT_String) == -1) {
					String format = Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
							+ command
							+ "\n"
							+ Messages.RegisterComm_Received
							+ ":\t"
							+ receivedBuffer;
					throw new TimeoutException(format);
				}
			}
			return result;
		} finally {
			connection.removeOutputStream(currentReceivedOut);
		}

	}

	/**
	 * Read register values.
	 * 
	 * @param connection
	 *            connection
	 * @param readData
	 *            ReadData
	 * @return true
	 * @throws InvalidHexStringException
	 * @throws NullResultException
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws RemoteNoResponseException
	 */
	public synchronized boolean readWordValueAt(IConnection<?> connection,
			ReadData readData) throws InvalidHexStringException,
			NullResultException, IOException, TimeoutException,
			RemoteNoResponseException {
		String minAddress = readData.getMinAddress();
		// The loop stops only when getMinAddress returns null, so it relies on the stored values
		// to remove addresses from what getMinAddress reports.
		while (minAddress != null) {
			String[] wordValues = this.readWordValuesAt(connection, minAddress);
			// A full block is 64 words, 256 bytes. Word i belongs to minAddress + i*4, and only
			// addresses asked for in readData are stored.
			if (wordValues.length == 64) {
				for (int i = 0; i < wordValues.length; i++) {
					String address = DataHelper.addHexString(minAddress,
							Integer.toHexString(i * 4));
					String hexAddress = DataHelper.toRegularHexString(address,
							true);
					if (readData.getKeySet().contains(hexAddress) == true) {
						readData.put(hexAddress, DataHelper
								.toRegularHexString(wordValues[i], true));
					}
				}
			} else {
				logger.debug("Read words count is not 64 ");
			}
			minAddress = readData.getMinAddress();
		}
		return true;
	}

	/**
	 * Read register values.
	 * 
	 * @param connection
	 *            connection
	 * @param readData
	 *            ReadData
	 * @return true
	 * @throws InvalidHexStringException
	 * @throws NullResultException
	 * @throws RemoteNoResponseException
	 * @throws BootException
	 * @throws TimeoutException
	 * @throws IOException
	 */
	public synchronized boolean readUbootRegister(
			SubProgressMonitor monitor, SerialConnection connection,
			ReadData readData) throws InvalidHexStringException,
			NullResultException, IOException, TimeoutException,
			RemoteNoResponseException, BootException {
		String minAddress = readData.getMinAddress();
		String[] wordValues = null;
		int retry = 0;
		while (minAddress != null && !monitor.isCanceled()) {
			wordValues = executeUbootMD_L(monitor, connection,
					DataHelper.toLong(minAddress), 64);

			// A null read counts as a failure only when it was not caused by cancellation.
			// Successive failures wait one second each, through wait, which releases the lock, and
			// after retryLimit of them the method gives up.
			if (wordValues == null && !monitor.isCanceled()) {
				retry++;
				if (retry > retryLimit) {
					throw new BootException(
							Messages.UBoot_ReadDataError);
				}
				HiRegLogger
						.warningln("Read word value failed. Retry after 1 second.");
				try {
					wait(1000);
				} catch (InterruptedException e) {
					throw new BootException(
							Messages.UBoot_ReadDataError);
				}
				continue;
			} else {
				// Any non-null result resets the counter, so only consecutive failures count
				// toward the limit.
				retry = 0;
			}

			if (wordValues != null) {
				if (wordValues.length == 64) {
					for (int i = 0; i < wordValues.length; i++) {
						String address = DataHelper.addHexString(minAddress,
								Integer.toHexString(i * 4));
						String hexAddress = DataHelper.toRegularHexString(
								address, true);
						if (readData.getKeySet().contains(hexAddress) == true) {
							readData.put(hexAddress, DataHelper
									.toRegularHexString(wordValues[i], true));
						}
					}
				} else {
					logger.debug("Read words count is not 64 ");
				}
			}
			minAddress = readData.getMinAddress();
		}
		return true;

	}

	/**
	 * Read register values.
	 * 
	 * @param connection
	 *            connection
	 * @param readData
	 *            ReadData
	 * @return false if canceled while storing the read values, otherwise
	 *         true.
	 * @throws InvalidHexStringException
	 * @throws NullResultException
	 * @throws RemoteNoResponseException
	 * @throws BootException
	 * @throws TimeoutException
	 * @throws IOException
	 */
	public synchronized boolean readWordValue(SubProgressMonitor monitor,
			IConnection<?> connection, ReadData readData, boolean isuBoot)
			throws InvalidHexStringException, NullResultException, IOException,
			TimeoutException, RemoteNoResponseException, BootException {
		String minAddress = readData.getMinAddress();
		String[] wordValues = null;
		int retry = 0;
		while (minAddress != null
				&& (monitor == null || !monitor.isCanceled())) {
			if (isuBoot) {
				wordValues = executeUbootMD_L(monitor,
						(SerialConnection) connection,
						DataHelper.toLong(minAddress), 64);
				// Here the monitor may be null, unlike in readUbootRegister, which calls
				// isCanceled directly.
				if (wordValues == null
						&& (monitor == null || !monitor.isCanceled())) {
					retry++;
					if (retry > retryLimit) {
						throw new BootException(Messages.UBoot_ReadDataError);
					}
					HiRegLogger
							.warningln("Read word value failed. Retry after 1 second.");
					try {
						wait(1000);
					} catch (InterruptedException e) {
						throw new BootException(Messages.UBoot_ReadDataError);
					}
					continue;
				} else {
					retry = 0;
				}
			} else {
				wordValues = this.readWordValuesAt(monitor, connection,
						minAddress);
			}
			if (wordValues != null && wordValues.length == 64) {
				for (int i = 0; i < wordValues.length; i++) {
					if (monitor != null) {
						if (monitor.isCanceled()) {
							return false;
						}
					}
					String address = DataHelper.addHexString(minAddress,
							Integer.toHexString(i * 4));
					String hexAddress = DataHelper.toRegularHexString(address,
							true);
					if (readData.getKeySet().contains(hexAddress) == true) {
						readData.put(hexAddress,
								DataHelper.toRegularHexString(wordValues[i],
										true));
					}
				}
			} else {
				logger.debug("Read words count is not 64 ");
			}
			minAddress = readData.getMinAddress();
		}
		return true;
	}

	/**
	 * Read register values.
	 * 
	 * @param connection
	 *            connection
	 * @param readData
	 *            ReadData
	 * @return false if canceled, otherwise true.
	 * @throws InvalidHexStringException
	 * @throws NullResultException
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws BootException
	 * @throws RemoteNoResponseException
	 */
	public synchronized boolean readWordValueAt(SubProgressMonitor monitor,
			IConnection<?> connection, ReadData readData)
			throws InvalidHexStringException, NullResultException, IOException,
			TimeoutException, RemoteNoResponseException, BootException {
		// Small requests go to the simpler read loop, with progress fixed at 7 of 10 units.
		if (readData.getKeySet().size() < 15000) {
			monitor.beginTask("", 10);
			monitor.worked(7);
			return readWordValue(monitor, connection, readData,
					Channels.INSTANCE.isuBoot());
		}
		try {
			String minAddress = readData.getMinAddress();
			// Estimate before the read count is known: one second per started thousand keys, at
			// least five seconds. For example, 15001 keys give (15001 + 999) / 1000 = 16.
			int evaTime = (readData.getKeySet().size() + 999) / 1000;
			if (evaTime < 5) {
				evaTime = 5;
			}
			monitor.getWrappedProgressMonitor().setTaskName(
					NLS.bind(Messages.Evaluating_Time_For_Reading_Data_It_will_take_n_timeunit,
							new Object[] { evaTime,
									Messages.UNIT_TIME_s }));

			int readCount = readData.getReadCount();
			if (readCount < 1) {
				readCount = 1;
			}

			monitor.beginTask(Messages.ReadWriteHandler_Reading_Data,
					readCount);

			// Second estimate from the number of reads, at about 6.5 reads per second. For
			// example, 100 reads give (100 + 6) / 6.5 = 16.3, truncated to 16.
			evaTime = (int) ((readCount + 6) / 6.5);
			monitor.setTaskName(NLS.bind(Messages.Reading_Data_It_will_take_n_timeunit,
					new Object[] { evaTime, Messages.UNIT_TIME_s }));
			String[] wordValues = null;
			int count = 0;
			while (minAddress != null) {
				if (monitor.isCanceled()) {
					monitor.setCanceled(true);
					// A further check in the loop is needed because the read above can block for
					// up to the full timeout.
					return false;
				}
				if (Channels.INSTANCE.isuBoot()) {
					wordValues = executeUbootMD_L(monitor,
							(SerialConnection) connection,
							DataHelper.toLong(minAddress), 64);
				} else {
					wordValues = this.readWordValuesAt(monitor, connection,
							minAddress);
				}

				// A read may fail (null in U-Boot mode) or return fewer than 64 words; that block
				// is then not stored, and getMinAddress below gives the same address again.
				if (wordValues != null && wordValues.length == 64) {
					for (int i = 0; i < wordValues.length; i++) {
						if (monitor.isCanceled()) {
							monitor.setCanceled(true);
							return false;
						}
						String address = DataHelper.addHexString(minAddress,
								Integer.toHexString(i * 4));
						String hexAddress = DataHelper.toRegularHexString(
								address, true);
						if (readData.getKeySet().contains(hexAddress) == true) {
							readData.put(hexAddress, DataHelper
									.toRegularHexString(wordValues[i], true));
						}
					}
					count++;
					// Each completed 64-word block adds count * 2.0 / readCount to the internal
					// work, so later blocks add more than earlier ones.
					monitor.internalWorked(count * 2.0 / readCount);
				} else {
					logger.debug("Read words count is not 64 ");
				}
				minAddress = readData.getMinAddress();
			}
			return true;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Send the regtool command and wait until it is echoed.
	 * 
	 * @param serialConnection
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws RemoteNoResponseException
	 */
	public void executeRegtool(SerialConnection serialConnection)
			throws RemoteNoResponseException, IOException, TimeoutException {
		try {
			serialConnection.addOutputStream(currentReceivedOut);
			serialConnection.setAutoReceive(true);
			logger.debug("command" + "\t" + REGTOOL_CMD);
			HiRegLogger.info("Execute command:\t"
					+ REGTOOL_CMD);
			receivedBuffer.delete(0, receivedBuffer.length());
			serialConnection.send(REGTOOL_CMD);
			String SPLIT_String = "regtool";
			int totalLen = receivedBuffer.length();
			int lastIndex = 0;
			int lastLineIndex = 0;
			int currentLineIndex = -1;
			List<String> result = new ArrayList<String>();
			String line = "";
			long start = System.currentTimeMillis();
			while (true) {
				if (System.currentTimeMillis() - start >= timeout) {
					break;
				}
				if (receivedBuffer.length() > totalLen) {
					start = System.currentTimeMillis();
					totalLen = receivedBuffer.length();
				}
				if (totalLen == lastIndex) {
					continue;
				}
				while ((currentLineIndex = receivedBuffer.indexOf("\r\n",
						lastLineIndex + 1)) > -1) {
					if (lastLineIndex == currentLineIndex
							|| currentLineIndex == -1) {
						continue;
					} else {
						line = receivedBuffer.substring(lastLineIndex,
								currentLineIndex);
						lastLineIndex += line.length();
						result.add(line);
					}
					// The wait ends when any complete line contains "regtool", which can be the
					// echo of the command itself.
					if (line.contains(SPLIT_String)) {

						HiRegLogger.receivedln(receivedBuffer.toString());
						return;
					}
				}

			}
			// If no result received.
			if (System.currentTimeMillis() - start >= timeout) {
				if (receivedBuffer.length() == 0) {
					throw new RemoteNoResponseException(
							Messages.ChipValidation_RemoteNoResponseException);
				}
				HiRegLogger.warningln(receivedBuffer.toString());
				if (receivedBuffer.indexOf(SPLIT_String) == -1) {
					String format = Messages.RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot
							+ REGTOOL_CMD
							+ "\n"
							+ Messages.RegisterComm_Received + ":\t" + receivedBuffer;
					throw new TimeoutException(format);
				}
			}
		} finally {
			serialConnection.removeOutputStream(currentReceivedOut);
		}
	}

	/**
	 * Install a KO file.
	 * 
	 * @param serialConnection
	 * @param command
	 * @throws IOException
	 */
	public void installKO(SerialConnection serialConnection, String command)
			throws IOException {
		if (command == null) {
			return;
		}
		try {
			serialConnection.addOutputStream(currentReceivedOut);
			serialConnection.setAutoReceive(true);
			logger.debug("command" + "\t" + command);
			HiRegLogger.info("Execute command:\t" + command);
			receivedBuffer.delete(0, receivedBuffer.length());
			serialConnection.send(command);
			try {
				// After sending, it waits a fixed 300 ms and does not look for an end marker;
				// whatever arrived in that time is only logged.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} finally {
			serialConnection.removeOutputStream(currentReceivedOut);
			// Do not verify the result.
			if (receivedBuffer.length() > 0) {
				HiRegLogger.warningln(receivedBuffer.toString());
			}
		}
	}

	/**
	 * This fills in a config from sample lines and prints the parsed direction and level; here
	 * that is 1 and 2.
	 */
	public static void main(String[] args) {
		GpioConfig config = new GpioConfig();
		List<String> result = new ArrayList<String>();
		result.add("test");
		result.add("test");
		result.add("dir:1;");
		result.add("level:2;");
		RegisterComm.INSTANCE.analyReadGpioInfo(result, config);
		System.out.println("dir:" + config.getDirection());
		System.out.println("level:" + config.getLevel());
	}
}
