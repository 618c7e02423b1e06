package org.obvelin.tools.register.uboot;

import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.serial.SerialConnection;

/**
 * The base class of all U-Boot processors(burning and other manipulations of registers). This defines
 * some basic constants, properties and methods.
 */
public class BaseProcessor {

	/**
	 * Successfully finished U-Boot burning or other work.
	 */
	public static final int UBOOT_SUCCESS = 0;
	/**
	 * Failed to finished U-Boot burning or other work.
	 */
	public static final int UBOOT_FAILED = -1;
	/**
	 * Read chunk size for the serial stream and the largest payload of one data frame in
	 * downloadFile.
	 */
	protected static final int STREAM_READ_SIZE = 1024;
	/**
	 * The signal data flow of a finished U-Boot command.
	 */
	public static final String UBOOT_SIGNAL = "[EOT](OK)"; //$NON-NLS-1$

	/**
	 * Used directly by the subclass; a null value makes the send and receive calls fail with a
	 * NullPointerException.
	 */
	SerialConnection connection;
	String chipName;
	/**
	 * Set and cleared by the background job in BootProcessor.enterUBoot, so getIfBusy reports true
	 * only while ubootStart runs.
	 */
	boolean isBusy;

	BaseProcessor() {
		isBusy = false;
	}

	BaseProcessor(SerialConnection pConnection) {
		connection = pConnection;
		isBusy = false;
	}

	/**
	 * Set the serial connection the U-Boot operation will use.
	 * @param conn
	 */
	public void setConnection(SerialConnection conn) {
		connection = conn;
	}

	/**
	 * Get the serial connection the instance is using.
	 * @return the serial connection the instance is using.
	 */
	public IConnection<?> getConnection() {
		return connection;
	}

	/**
	 * Set the name of the SoC to be burned.
	 * @param chipName
	 */
	public void setChipName(String chipName) {
		this.chipName = chipName;
	}

	/**
	 * Get the name of the SoC to be burned.
	 * @return the name of the SoC to be burned.
	 */
	public String getChipName() {
		return chipName;
	}

	/**
	 * Whether the processor is running now.
	 * @return the status of the busy flag.
	 */
	public boolean getIfBusy() {
		return isBusy;
	}

}
