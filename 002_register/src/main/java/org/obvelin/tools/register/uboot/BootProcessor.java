package org.obvelin.tools.register.uboot;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.Channels;
import org.obvelin.tools.register.log.HiRegLogger;

/**
 * A processor for U-Boot manipulation.
 */
public class BootProcessor extends BaseProcessor {

	private BootProcessor() {
	}

	/**
	 * The instance of the class.
	 */
	public static final BootProcessor INSTANCE = new BootProcessor();
	/**
	 * The signal that indicates the device is now running U-Boot.
	 */
	public static final String UBOOT_SIGNAL = "start download process."; //$NON-NLS-1$
	/**
	 * The folder holding the chip frame setting files.
	 */
	public static final String FRAME_SETTING_FOLDER = "Resources/Common/ChipFrameSettingConstants/"; //$NON-NLS-1$
	/**
	 * The delay time between each commands in milliseconds.
	 */
	public static final long COMMAND_DELAY = 100;
	/**
	 * The maximum waiting time.
	 */
	public static final int TIMEOUT = 15000;
	/**
	 * A random generator that generates the point of image that is going to be burned.
	 */
	public static final Random RANDOM_BURN = new Random(new Date().getTime());

	/**
	 * Send a command to the device's U-Boot consoler. This method simply construct frames and add them to the connection.
	 * The command is completed but not means "done" or "success".
	 * @param command
	 * @param commandTimeout
	 * @return the sending operation status.
	 * @throws IOException
	 */
	public boolean sendCommand(String command, long commandTimeout) throws IOException {
		// The head frame must be acknowledged before the command frame is sent; each gets 10
		// seconds overall and 30 ms per attempt to answer.
		boolean commandHeadFrame = sendFrame(DataUtils.convertToByte(WorkUtils.getCommandHeadFrame(command)), 10000, 30);
		if (!commandHeadFrame) {
			HiRegLogger.warningln("WARNING: Send command head frame failed!"); //$NON-NLS-1$
			return false;
		}
		boolean commandFrame = sendFrame(DataUtils.convertToByte(WorkUtils.getCommandFrame(command)), 10000, 30);
		if (!commandFrame) {
			HiRegLogger.warningln("WARNING: Send command frame failed!"); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Send a series of byte data to the remote device. This method will not wait for the device to do anything!
	 * @param pBuffer
	 * @return the size of the sent data.
	 * @throws IOException
	 */
	public int sendBytes(byte[] pBuffer) throws IOException {
		assert pBuffer != null;
		connection.getRemoteOutputStream().write(pBuffer);
		connection.getRemoteOutputStream().flush();
		return pBuffer.length;
	}

	/**
	 * Receive a series of byte data from the remote device and convert it to characters.
	 * @param buffer
	 * @param length
	 * @return the size of the received data.
	 * @throws IOException
	 */
	public int receiveBytes(StringBuilder buffer, int length) throws IOException {
		assert buffer != null;
		byte[] bytes = new byte[length];
		// Returns 0 at once when nothing is buffered, so callers can poll without blocking in
		// read.
		if (connection.getRemoteInputStream() != null &&
				connection.getRemoteInputStream().available() > 0) {
			int read = connection.getRemoteInputStream().read(bytes, 0, length);
			for (int i = 0; i < read; i++) {
				// Each byte is widened to a char with sign extension, so 0xAA arrives as 0xFFAA;
				// readers must mask with 0xFF.
				buffer.append((char) bytes[i]);
			}
			return read;
		}
		return 0;
	}

	/**
	 * Send a frame of some data and wait for a 0xAA acknowledgment within a maximum time.
	 * A 0x55 response or any other byte makes the frame be sent again.
	 * @param data
	 * @param timeout
	 * @param frameTimeout
	 * @return
	 * @throws IOException
	 */
	public boolean sendFrame(byte[] data, long timeout, long frameTimeout) throws IOException {
		StringBuilder temp = new StringBuilder();
		long startTime = System.currentTimeMillis();
		// The whole frame is resent on every pass, so timeout bounds the total retry time, not a
		// single attempt.
		while (System.currentTimeMillis() - startTime < timeout) {
			boolean recieving;
			long fTime;
			// Clears leftovers from the previous attempt so that charAt(0) below sees only this
			// attempt's reply.
			temp.delete(0, temp.length());
			if (sendBytes(data) != data.length) {
				return false;
			}
			recieving = true;
			fTime = System.currentTimeMillis();
			while (recieving) {
				// The loop still makes one more read after the deadline passes, because the flag
				// is only checked at the top of the loop.
				if (System.currentTimeMillis() - fTime > frameTimeout) {
					recieving = false;
				}
				int receiveBytes = receiveBytes(temp, 1);
				if (receiveBytes == 1) {
					char charAt = temp.charAt(0);
					// The mask undoes the sign extension from receiveBytes; without it, 0xAA and
					// 0x55 would never match.
					switch (charAt & 0xFF) {
					case 0x55:
						temp.deleteCharAt(0);
						recieving = false;
						break;
					case 0xAA:
						temp.deleteCharAt(0);
						return true;
					default:
						// Any unexpected byte ends this attempt and the frame is resent; it is not
						// treated as a failure.
						recieving = false;

					}
				}
			}
		}
		return false;
	}

	/**
	 * Send the start frame to a corresponding remote device that needs to burn image on HD equipment.
	 * @param fsc
	 * @return
	 * @throws IOException
	 */
	public boolean sendStartFrame(FrameSettingConstants fsc) throws IOException {
		// BVT devices get no start frame; instead they are answered with a single 0xAA once a run
		// of five spaces shows up in their output.
		if (fsc.type.equals(FrameSettingConstants.TYPE_BVT)) {
			StringBuilder temp = new StringBuilder();
			long startTime = System.currentTimeMillis();
			while (System.currentTimeMillis() - startTime < TIMEOUT) {
				int readSize;
				byte[] buffer = new byte[STREAM_READ_SIZE];
				// This read blocks, unlike receiveBytes, so a quiet device can keep the loop
				// waiting past TIMEOUT.
				readSize = connection.getRemoteInputStream().read(buffer);
				if (readSize > 0) {
					for (int i = 0; i < readSize; i++) {
						temp.append((char) buffer[i]);
					}
				}
				int indexOf = temp.indexOf("     "); //$NON-NLS-1$
				if (indexOf != -1) {

					try {
						// If this write fails, the exception is only printed and the loop keeps
						// waiting for the signal until TIMEOUT.
						sendBytes(new byte[] { (byte) 0xAA });// byte = 0xAA
						return true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
		int crc = 0;
		int len, address;
		int[] buffer = new int[14];
		// Length and address are filled with one and the same random value, laid out like a head
		// frame.
		len = address = RANDOM_BURN.nextInt();

		// Layout of the 14 bytes: FE 00 FF 01, then len as 4 bytes big-endian, then address as 4
		// bytes big-endian, then a CRC16 of the first 12 bytes, high byte first.
		buffer[0] = 0xFE;
		buffer[1] = 0x0;
		buffer[2] = 0xFF;
		buffer[3] = 1;
		buffer[4] = ((len >> 24) & 0xFF);
		buffer[5] = ((len >> 16) & 0xFF);
		buffer[6] = ((len >> 8) & 0xFF);
		buffer[7] = (len & 0xFF);
		buffer[8] = ((address >> 24) & 0xFF);
		buffer[9] = ((address >> 16) & 0xFF);
		buffer[10] = ((address >> 8) & 0xFF);
		buffer[11] = (address & 0xFF);
		crc = WorkUtils.calc_crc16(buffer, 12, 1);
		buffer[12] = ((crc >> 8) & 0xFF);
		buffer[13] = (crc & 0xFF);
		try {
			// Same overall time as TIMEOUT, but only 13 ms per attempt to answer.
			return sendFrame(DataUtils.convertToByte(buffer), TIMEOUT, 13);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Send a 'head frame', which means starting to send data. The data is file's length and address.
	 * @param fileInfo
	 * @return
	 */
	boolean sendHeadFrame(FileInfo fileInfo) {
		int crc = 0;
		int len = 0;
		int address = 0;
		int[] buffer = new int[14];
		// Example: a length of 0x00012345 goes into bytes 4 to 7 as 00 01 23 45.
		len = fileInfo.getLength();
		address = fileInfo.getAddress();
		buffer[0] = 0xFE;
		buffer[1] = 0x0;
		buffer[2] = 0xFF;
		buffer[3] = 1;
		buffer[4] = ((len >> 24) & 0xFF);
		buffer[5] = ((len >> 16) & 0xFF);
		buffer[6] = ((len >> 8) & 0xFF);
		buffer[7] = (len & 0xFF);
		buffer[8] = ((address >> 24) & 0xFF);
		buffer[9] = ((address >> 16) & 0xFF);
		buffer[10] = ((address >> 8) & 0xFF);
		buffer[11] = (address & 0xFF);
		crc = WorkUtils.calc_crc16(buffer, 12, 1);
		buffer[12] = ((crc >> 8) & 0xFF);
		buffer[13] = (crc & 0xFF);
		try {
			return sendFrame(DataUtils.convertToByte(buffer), 10000, 30);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Send data frame to remote device, add CRC and sequential number ahead of the data itself.
	 * @param seq
	 * @param pBuffer
	 * @return
	 */
	public boolean sendDataFrame(int seq, byte[] pBuffer) {
		int len = pBuffer.length;
		// Adds 5 bytes around the payload: the marker 0xDA, the sequence number, its complement,
		// and a 2-byte CRC.
		int dwSendLength = len + 5;
		int[] pSendBuffer = new int[dwSendLength];
		int crc = 0;
		pSendBuffer[0] = 0xDA;
		pSendBuffer[1] = (seq & 0xFF);
		// The complemented sequence byte lets the receiver check the sequence; seq 1 gives 0x01
		// and 0xFE.
		pSendBuffer[2] = (~seq & 0xFF);
		for (int i = 0; i < len; i++) {
			pSendBuffer[i + 3] = (pBuffer[i] & 0xFF);
		}
		// The CRC covers the marker, both sequence bytes and the payload, but not itself.
		crc = WorkUtils.calc_crc16(pSendBuffer, len + 3, 1);
		pSendBuffer[3 + len] = ((crc >> 8) & 0xFF);
		pSendBuffer[4 + len] = (crc & 0xFF);

		try {
			return sendFrame(DataUtils.convertToByte(pSendBuffer), 10000, 150);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Send a frame when a data sequence finishes.
	 * @param seq
	 * @return
	 */
	public boolean sendTailFrame(int seq) {
		int[] buffer = new int[5];
		int crc = 0;
		buffer[0] = 0xED;
		// Only the low 8 bits of seq are sent, so the numbering wraps after 255 frames.
		buffer[1] = (seq & 0xFF);
		buffer[2] = (~seq & 0xFF);
		crc = WorkUtils.calc_crc16(buffer, 3, 1);
		buffer[3] = ((crc >> 8) & 0xFF);
		buffer[4] = (crc & 0xFF);

		try {
			return sendFrame(DataUtils.convertToByte(buffer), 10000, 150);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Download image to remote device and burn it in the HD equipment.
	 * @param fileList
	 * @param fsc
	 * @return
	 * @throws IOException
	 */
	public boolean downloadFile(FileInfo[] fileList,
			FrameSettingConstants fsc) throws IOException {
		// Start frame.
		if (!sendStartFrame(fsc)) {
			return false;
		}
		int offset = 0;
		int leftLength = 0;
		int seq = 0;
		int currentLen = 0;
		byte[] realFileData = null;
		byte[] tosend = null;
		byte[] fileData = null;
		FileInfo fileInfo = null;
		for (int i = 0; i < fileList.length; i++) {
			fileInfo = fileList[i];
			// Start data header
			if (!sendHeadFrame(fileInfo)) {
				return false;
			}
			fileData = DataUtils.convertToByte(fileInfo.getData());
			// Only the declared length is sent; a length larger than the data pads with zeros, and
			// a negative one throws.
			realFileData = Arrays.copyOfRange(fileData, 0, fileInfo.getLength());
			leftLength = realFileData.length;
			// Each file restarts its numbering at 1, and the tail frame carries the next unused
			// number, e.g. 3 after two data frames.
			seq = 1;
			offset = 0;
			while (leftLength > 0) {
				// If not the end, then each piece should be 1KB, except the last one.
				currentLen = Math.min(STREAM_READ_SIZE, leftLength);
				tosend = Arrays.copyOfRange(realFileData, offset, offset + currentLen);
				// Send data piece
				if (!sendDataFrame(seq++, tosend)) {
					return false;
				}
				leftLength -= tosend.length;
				offset += tosend.length;
			}
			// End frame.
			if (!sendTailFrame(seq)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Wait for the remote device to burn the image in HD and run it.
	 * @return Whether the U-Boot is running on the remote device.
	 * @throws IOException
	 */
	protected boolean waitBootRun() throws IOException {
		long startTime = System.currentTimeMillis();
		int i;
		StringBuilder temp = new StringBuilder();
		// Auto-receive is turned off so this method reads the raw stream itself instead of the
		// connection consuming it; it is never turned back on here.
		connection.setAutoReceive(false);
		while (System.currentTimeMillis() - startTime < TIMEOUT) {
			int readSize;
			byte[] buffer = new byte[STREAM_READ_SIZE];
			readSize = connection.getRemoteInputStream().read(buffer);
			if (readSize > 0) {
				for (i = 0; i < readSize; i++) {
					temp.append((char) buffer[i]);
				}
			}
			// The device output is lower-cased before matching, so the signal's case does not
			// matter; the signal constant is already lower case.
			int indexOf = temp.toString().toLowerCase().indexOf(
					UBOOT_SIGNAL);
			if (indexOf != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Start U-Boot on the connected device in a background job, so that we can do other
	 * manipulations with registers and NAND flash. The job's result tells whether the boot succeeded.
	 */
	public void enterUBoot(final SerialConnection conn, final Shell shell, IJobChangeListener listener) {
		// The flag is set before the job even runs and is set again on success; it is not cleared
		// on failure.
		if (!Channels.INSTANCE.isuBoot()) {
			Channels.INSTANCE.setuBoot(true);
		}
		Job job = new Job(Messages.UBoot_Dialog_Caption) {

			@Override
			public IStatus run(IProgressMonitor monitor) {
				isBusy = true;
				monitor.beginTask(Messages.UBoot_Label_Tips_StartingUBoot, 100);
				// Calls the singleton rather than this enclosing instance, which is the same
				// object because the constructor is private.
				int result = INSTANCE.ubootStart(new SubProgressMonitor(monitor, 100, 4));
				monitor.done();
				isBusy = false;
				// A failed boot is reported as a cancel, not an error status, so listeners have to
				// check for CANCEL_STATUS.
				if (result == UBOOT_FAILED) {
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}

		};
		job.addJobChangeListener(listener);
		job.setUser(true);
		job.schedule();
	}

	public int ubootStart(SubProgressMonitor monitor) {
		HiRegLogger.infoln("Please turn off the board, and then restart it..."); //$NON-NLS-1$
		HiRegLogger.info("Wait for UBoot start..."); //$NON-NLS-1$
		try {
			// Set up the data
			FrameSettingConstants fsc = new FrameSettingConstants();
			// A null chipName makes this look for "null.fsc".
			fsc.loadFromFile(FRAME_SETTING_FOLDER + this.chipName + ".fsc"); //$NON-NLS-1$
			// loadFromFile's return value is ignored, so a file that fails to decrypt still goes
			// on with default fields and null data.
			FileInfo[] fileList = fsc.prepareFile();
			monitor.worked(20);
			// Burn
			if (!downloadFile(fileList, fsc)) {
				HiRegLogger.warning("FAILED!!!\n"); //$NON-NLS-1$
				HiRegLogger.warningln("Failed to download boot!"); //$NON-NLS-1$
				return UBOOT_FAILED;
			}
			monitor.worked(60);

			// Wait for the completion of the HD equipment's running.
			if (!waitBootRun()) {
				HiRegLogger.warning("FAILED!!!\n"); //$NON-NLS-1$
				HiRegLogger.warningln("HiReg didn't receive the corrent signal message."); //$NON-NLS-1$
				return UBOOT_FAILED;
			}
			monitor.worked(20);
			monitor.done();
		} catch (IOException e) {
			HiRegLogger.warning("FAILED!!!\n"); //$NON-NLS-1$
			HiRegLogger.warningln("Cannot load necessary chip data from '" + this.chipName + ".fsc'!"); //$NON-NLS-1$ //$NON-NLS-2$
			HiRegLogger.warningln("Please make sure you have the corrent data file in 'Resources/Common/ChipFrameSettingConstants/' folder."); //$NON-NLS-1$
			monitor.done();
			return UBOOT_FAILED;
		} catch (NumberFormatException e) {
			HiRegLogger.warning("FAILED!!!\n"); //$NON-NLS-1$
			HiRegLogger.warningln("Data convert error. The data file may be damaged."); //$NON-NLS-1$
			monitor.done();
			return UBOOT_FAILED;
		}
		HiRegLogger.info("OK\n"); //$NON-NLS-1$
		Channels.INSTANCE.setuBoot(true);
		return UBOOT_SUCCESS;
	}
}
