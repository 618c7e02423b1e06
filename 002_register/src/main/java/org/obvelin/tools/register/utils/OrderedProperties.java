/*
 * Keeps key=value pairs in a map for lookup and a list of keys in insertion order, so store writes
 * entries back in the order they were loaded or put. load and put append to both structures. load
 * and store both use the charset named by the file.encoding system property.
 */
package org.obvelin.tools.register.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedProperties {
	private List<String> keys = new ArrayList<String>();
	private Map<String, String> valueMap = new HashMap<String, String>();
	public static final String SPLT = "="; //$NON-NLS-1$
	public static final String COMMENT = "#"; //$NON-NLS-1$

	public String getProperty(String key) {
		return valueMap.get(key);
	}

	public void load(File file) throws IOException {
		BufferedReader bread = null;
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(new FileInputStream(file), System.getProperty("file.encoding")); //$NON-NLS-1$
			bread = new BufferedReader(in);
			String line = null;
			while ((line = bread.readLine()) != null) {
				line = line.trim();
				// Blank lines, lines starting with # and lines without = are skipped.
				if (!line.isEmpty() && !line.startsWith(COMMENT) && line.indexOf(SPLT) != -1) {
					// Splits at the first =, so "a = b=c" gives the key "a" and the value "b=c".
					String k = line.substring(0, line.indexOf(SPLT)).trim();
					String v = line.substring(line.indexOf(SPLT) + 1).trim();
					// A repeated key is appended to the list again while the map keeps only its
					// latest value, so store writes that key once per occurrence, each time with
					// the latest value.
					keys.add(k);
					valueMap.put(k, v);
				}
			}
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			try {
				if (bread != null)
					bread.close();
			} catch (IOException e) {
			}
		}
	}

	public void store(File file, String comment) throws IOException {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), System.getProperty("file.encoding"))); //$NON-NLS-1$
			if (comment != null && !comment.trim().isEmpty()) {
				bw.write(COMMENT + " " + comment); //$NON-NLS-1$
				bw.write("\n"); //$NON-NLS-1$
			}
			String key = null;
			for (int i = 0; i < keys.size(); i++) {
				key = keys.get(i);
				bw.write(key + SPLT + valueMap.get(key));
				bw.write("\n"); //$NON-NLS-1$
			}
		} finally {
			if (bw != null)
				bw.close();
		}
	}

	public List<String> getKeys() {
		return keys;
	}

	public Map<String, String> getValueMap() {
		return valueMap;
	}

	public void put(String key, String value) {
		keys.add(key);
		valueMap.put(key, value);
	}

	public String toString() {
		return valueMap.toString();
	}
}
