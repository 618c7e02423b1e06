/*
 * Keeps three histories, of start addresses, lengths and values, newest first, each holding at
 * most ten distinct strings.
 */
package org.obvelin.tools.register.model;

import java.util.ArrayList;
import java.util.List;

public class ClearMemoryModel {

	private int size = 10;

	private List<String> startAddresses = new ArrayList<String>(size);

	private List<String> lengthes = new ArrayList<String>(size);

	private List<String> values = new ArrayList<String>(size);

	public void addAddress(String address) {
		// When the list holds ten entries and the string is new, the oldest entry at index 9 is
		// dropped before the new one goes to index 0. A string already present stays where it is.
		// The other two add methods follow the same rule.
		if (startAddresses.size() == size && !startAddresses.contains(address)) {
			startAddresses.remove(size - 1);
		}
		if (!startAddresses.contains(address)) {
			startAddresses.add(0, address);
		}
	}

	public void addLength(String length) {
		if (lengthes.size() == size && !lengthes.contains(length)) {
			lengthes.remove(size - 1);
		}
		if (!lengthes.contains(length)) {
			lengthes.add(0, length);
		}
	}

	public void addValue(String value) {
		if (values.size() == size && !values.contains(value)) {
			values.remove(size - 1);
		}
		if (!values.contains(value)) {
			values.add(0, value);
		}
	}

	public String[] getAddresses() {
		return startAddresses.toArray(new String[startAddresses.size()]);
	}

	public String[] getLengthes() {
		return lengthes.toArray(new String[lengthes.size()]);
	}

	public String[] getValues() {
		return values.toArray(new String[values.size()]);
	}
}
