/*
 * Shows bytes as a hex string and turns hex text back into bytes. Before converting, it resizes
 * the text to two hex digits per byte with DataHelper.fixHexStringLength, so size 4 asks for 8
 * digits.
 */
package org.obvelin.tools.register.model.ddr;

import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;

public class HexFormat extends Format {

	public HexFormat(String name) {
		super(name);
	}

	@Override
	public String convert(byte[] bytes) {
		return DataHelper.toHexString(bytes);
	}

	@Override
	public byte[] convert(String str,int size) throws InvalidHexStringException {
		str = DataHelper.fixHexStringLength(str, size*2);
		return DataHelper.toBytes(str);
		
	}
}
