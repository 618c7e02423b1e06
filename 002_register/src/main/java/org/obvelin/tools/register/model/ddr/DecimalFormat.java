/*
 * Shows bytes as a decimal number through DataHelper.toLong and parses decimal text back into size
 * bytes; Long.parseLong throws NumberFormatException on non-decimal text.
 */
package org.obvelin.tools.register.model.ddr;

import org.obvelin.tools.register.comm.DataHelper;

public class DecimalFormat extends Format {

	public DecimalFormat(String name) {
		super(name);
	}

	@Override
	public String convert(byte[] bytes) {
		return DataHelper.toLong(bytes) + "";
	}

	@Override
	public byte[] convert(String str,int size) {
		long parseLong = Long.parseLong(str);
		return DataHelper.toBytes(parseLong, size);
	}
}
