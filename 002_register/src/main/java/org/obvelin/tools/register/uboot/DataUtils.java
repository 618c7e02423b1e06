package org.obvelin.tools.register.uboot;

/**
 * Conversions of the frame buffers, which hold one byte value per int.
 */
public class DataUtils {

	/**
	 * Keeps the low 8 bits of each int, e.g. {0xFE, 0x1FF} gives {(byte) 0xFE, (byte) 0xFF}.
	 */
	public static byte[] convertToByte(int[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] & 0xFF);
		}
		return result;
	}

}
