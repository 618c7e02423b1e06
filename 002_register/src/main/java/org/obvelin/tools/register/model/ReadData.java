/*
 * Maps hex address strings to hex values, normalizing keys and values through DataHelper on every
 * put and lookup; a null value is stored as null. getMinAddress and getMinAddressLong search only
 * null-valued keys. getReadCount fills addressSet with the word-aligned addresses, walks them in
 * blocks of 64 words, and clears the set afterwards.
 */
package org.obvelin.tools.register.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;

public class ReadData {

	private HashMap<String, String> mapping = new HashMap<String, String>();

	private HashSet<Long> addressSet = new HashSet<Long>();

	/**
	 * Keeps only keys divisible by 4 and returns the smallest; e.g. keys 0x10, 0x12 and 0x24 leave
	 * {0x10, 0x24} and return 0x10.
	 */
	private long initAddressSet() throws InvalidHexStringException {
		addressSet.clear();
		long min = Long.MAX_VALUE;
		Set<String> keySet = mapping.keySet();
		for (String address : keySet) {
			long addressValue = DataHelper.toLong(address);
			if (addressValue % 4 == 0) {
				addressSet.add(addressValue);
				if (min > addressValue) {
					min = addressValue;
				}
			}
		}
		// Get start address.
		if (min % 4 != 0) {
			min = min - (min % 4);
		}
		if (min < 0) {
			min = 0;
		}
		return min;
	}

	/**
	 * Returns the lowest null-valued key as a normalized hex string, or null when no key has a
	 * null value.
	 */
	public String getMinAddress() throws InvalidHexStringException {
		Set<String> keySet = mapping.keySet();
		long min = Long.MAX_VALUE;
		for (String address : keySet) {
			String value = mapping.get(address);
			if (value != null) {
				continue;
			}
			long addressValue = DataHelper.toLong(address);
			if (addressValue < min) {
				min = addressValue;
			}
		}
		return min == Long.MAX_VALUE ? null : DataHelper.toRegularHexString(
				Long.toHexString(min), true);
	}

	/**
	 * Seeded with current, so it returns current unless a null-valued key lies below it; e.g.
	 * current 0x100 with null-valued keys 0x80 and 0x200 gives 0x80.
	 */
	public long getMinAddressLong(long current)
			throws InvalidHexStringException {
		Set<String> keySet = mapping.keySet();
		long min = current;
		for (String address : keySet) {
			String value = mapping.get(address);
			if (value != null) {
				continue;
			}
			long addr = DataHelper.toLong(address);
			if (addr < min) {
				min = addr;
			}
		}
		return min;
	}

	/**
	 * HashMap's key view is live, so removing from it also removes entries from mapping.
	 */
	public Set<String> getKeySet() {
		return mapping.keySet();
	}

	public String getValue(String key) throws InvalidHexStringException {
		return mapping.get(DataHelper.toRegularHexString(key, true));
	}

	public void put(String key, String value) throws InvalidHexStringException {
		if (value != null) {
			mapping.put(DataHelper.toRegularHexString(key, true),
					DataHelper.toRegularHexString(value, true));
		} else {
			mapping.put(DataHelper.toRegularHexString(key, true), null);
		}
	}

	public int getReadCount() {
		try {
			long min = initAddressSet();
			// With no aligned key the set is empty and the loop below never runs, which also
			// yields 0.
			if (min == Long.MAX_VALUE) {
				return 0;
			}
			int index = 0;
			boolean contains = false;
			// Each block of 64 words counts as one read if any address in it is present.
			while (!this.addressSet.isEmpty()) {
				contains = false;
				// For aligned addresses 0x0, 0x40 and 0x100 with min 0: the first block, 0x0 to
				// 0xFC, counts 0x0 and drops 0x40; the second starts at 0x100 and counts it,
				// giving 2.
				for (int i = 0; i < 64; i++) {
					if (contains) {
						addressSet.remove(min);
					} else {
						if (addressSet.contains(min)) {
							contains = true;
							this.addressSet.remove(min);
							index++;
						}
					}
					min = min + 4;
				}
			}

			return index;
		} catch (InvalidHexStringException e) {
			e.printStackTrace();
			return 0;
		} finally {
			// Runs on every exit, so no addresses carry over into the next call.
			this.addressSet.clear();
		}

	}
}
