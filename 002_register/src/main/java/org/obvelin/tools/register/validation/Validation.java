/*
 * Checks device registers against expected hex values in two passes. The first pass requires each
 * map key and value to be hex in either form DataHelper accepts, then queues the key in a
 * ReadData. A single batch read through RegisterComm, using the U-Boot flag from Channels, is then
 * asked to fill that ReadData. The second pass compares the same byte window of each expected and
 * read value.
 */
package org.obvelin.tools.register.validation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.obvelin.connector.api.IConnection;
import org.obvelin.exceptions.ConnectorClosedException;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.exceptions.NullResultException;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.exceptions.TimeoutException;
import org.obvelin.tools.register.comm.Channels;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.comm.RegisterComm;
import org.obvelin.tools.register.model.ReadData;
import org.obvelin.tools.register.uboot.BootException;

public class Validation {

	private Validation() {
	}
	public static final Validation INSTANCE = new Validation();

	/**
	 * Reads every register address in the map from the device and compares the
	 * selected bytes of the read value with the expected hex value.
	 */
	public boolean validation(IConnection<?> connection, HashMap<String, String> map, int byteIndex, int byteCount)
			throws ConnectorClosedException, InvalidHexStringException, NullResultException, IOException,
			TimeoutException, RemoteNoResponseException, BootException {
		// An empty map passes before the connection is checked, so a closed connection is only
		// reported when there is something to compare.
		if (map.isEmpty())
			return true;
		boolean connected = connection.isConnected();
		if (!connected) {
			throw new ConnectorClosedException();
		}
		ReadData readData = new ReadData();
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			String key = entry.getKey();
			String value = entry.getValue();
			// A key is rejected only if both hex forms fail. Any bad entry throws before any
			// register is read.
			if (!DataHelper.isValidHexString(key, true) && !DataHelper.isValidHexString(key, false)) {
				throw new InvalidHexStringException("Invalid Hex String Key:" + key);
			}
			if (value == null || (!DataHelper.isValidHexString(value, true) && !DataHelper.isValidHexString(value, false))) {
				throw new InvalidHexStringException("Invalid Hex String Value for the Key:" + key + "\t value is " + value);
			}
			// A null value marks the address as still to be read.
			readData.put(key, null);
		}
		RegisterComm.INSTANCE.readWordValue(null, connection, readData, Channels.INSTANCE.isuBoot());
		for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String expect = entry.getValue();
			String result = readData.getValue(key);
			// A missing read result makes the check fail rather than throw.
			if (result == null)
				return false;
			// Both sides are cut with the same index and count, so bytes outside that window are
			// ignored. A null slice on either side fails the check.
			expect = DataHelper.getSubBytesString(expect, byteIndex, byteCount);
			result = DataHelper.getSubBytesString(result, byteIndex, byteCount);
			if (expect == null || result == null || !expect.equals(result)) {
				return false;
			}
		}
		return true;
	}

}
