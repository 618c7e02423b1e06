/*
 * Caches values read over I2C in one static map shared by the singleton INSTANCE. The outer key
 * joins port, device, address byte count and register byte count, and the inner map goes from
 * numeric address to value string. getReadCount sorts each inner map's addresses with getAddress
 * and sums the reads that cale counts for them.
 */
package org.obvelin.tools.register.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;

public class I2CReadData {

	public static final String SP = "-";

	private static final HashMap<String, HashMap<Long, String>> data = new HashMap<String, HashMap<Long, String>>();

	public static final I2CReadData INSTANCE = new I2CReadData();

	private I2CReadData() {
	}

	public void put(String i2cPort, String dev, String address, int addressBytes, int registerBytes, String value) {
		// For example, port "0", device "0x50", 2 address bytes and 1 register byte give the key
		// "0-0x50-2-1"; getValue builds the same key.
		String key = i2cPort + SP + dev + SP + addressBytes + SP + registerBytes;
		HashMap<Long, String> hashMap = data.get(key);
		if (hashMap == null) {
			hashMap = new HashMap<Long, String>();
			data.put(key, hashMap);
		}
		// The inner map is created before parsing, so an address DataHelper cannot parse leaves an
		// empty entry for the key and the value is dropped.
		try {
			hashMap.put(DataHelper.toLong(address), value);
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
		}
	}
	
	public String getValue(String i2cPort, String dev, String address, int addressBytes, int registerBytes) {
		String key = i2cPort + SP + dev + SP + addressBytes + SP + registerBytes;
		HashMap<Long, String> hashMap = data.get(key);
		if (hashMap == null) {
			return null;
		}
		try {
			return hashMap.get(DataHelper.toLong(address));
		} catch (InvalidHexStringException e) {
			return null;
		}
	}

	public void clear() {
		Collection<HashMap<Long, String>> values = data.values();
		for (HashMap<Long, String> hashMap : values) {
			hashMap.clear();
		}
		data.clear();
	}

	public long[] getAddress(Set<Long> keySet) {
		long[] addresses = new long[keySet.size()];
		int index = 0;
		for (Long l : keySet) {
			addresses[index++] = l;
		}
		Arrays.sort(addresses);
		return addresses;
	}

	public HashMap<String, HashMap<Long, String>> getData() {
		return data;
	}

	/**
	 * Counts the reads needed for the sorted addresses, one read covering a
	 * range of 64 addresses.
	 */
	public int cale(long[] addresses) {
		if (addresses.length == 0) {
			return 0;
		}
		int index = 1;
		long min = addresses[0];
		for (int i = 1; i < addresses.length; i++) {
			// Requires sorted input. Tracing {0, 2, 3, 64, 128, 189}: 2 and 3 fall below 0x40, 64
			// starts a second window, 128 a third, and 189 stays under 128 + 64 = 192, giving 3.
			if (addresses[i] >= min + 0x40) {
				min = addresses[i];
				index++;
			}
		}
		return index;
	}

	public static void main(String[] args) {
		int cale = I2CReadData.INSTANCE.cale(new long[1]);
		System.out.println(cale);
		cale = I2CReadData.INSTANCE.cale(new long[] { 0, 63 });
		System.out.println(cale);
		cale = I2CReadData.INSTANCE.cale(new long[] { 0, 2, 3, 64, 128, 189 });
		System.out.println(cale);
	}

	public int getReadCount() {
		int count = 0;
		Collection<HashMap<Long, String>> values = data.values();
		for (HashMap<Long, String> hashMap : values) {
			long[] addresses = getAddress(hashMap.keySet());
			count += cale(addresses);
		}
		return count;
	}

	public Set<String> keySet() {
		return data.keySet();
	}
}
