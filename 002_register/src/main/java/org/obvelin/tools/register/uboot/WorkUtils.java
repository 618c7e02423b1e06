package org.obvelin.tools.register.uboot;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.obvelin.tools.register.crypt.EncryptAndDecrypt;

/**
 * Frame building, CRC and decryption for the U-Boot processors.
 */
public class WorkUtils {

	static Logger logger = LogManager.getLogger(WorkUtils.class.getName());

	/**
	 * Length of the serialized DESede key that starts an encrypted file, as in
	 * crypt/EncryptAndDecrypt.
	 */
	private static final int KEY_LENGTH = 282;

	/**
	 * CRC-16/CCITT (polynomial 0x1021, initial value 0, most significant bit first) of the first
	 * length entries of buffer, each holding one byte value. Mode 1 is the only mode the frames
	 * use.
	 */
	public static int calc_crc16(int[] buffer, int length, int mode) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= (buffer[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc = crc << 1;
				}
			}
			crc &= 0xFFFF;
		}
		return crc;
	}

	/**
	 * The head frame announcing a command, laid out like BootProcessor's head frame: FE 00 FF 01,
	 * the length of the command frame's payload (the command plus its terminating 0) as 4 bytes
	 * big-endian, address 0 as 4 bytes, then the CRC16 of the first 12 bytes, high byte first.
	 */
	public static int[] getCommandHeadFrame(String command) {
		int len = command.getBytes().length + 1;
		int[] buffer = new int[14];
		buffer[0] = 0xFE;
		buffer[1] = 0x0;
		buffer[2] = 0xFF;
		buffer[3] = 1;
		buffer[4] = ((len >> 24) & 0xFF);
		buffer[5] = ((len >> 16) & 0xFF);
		buffer[6] = ((len >> 8) & 0xFF);
		buffer[7] = (len & 0xFF);
		int crc = calc_crc16(buffer, 12, 1);
		buffer[12] = ((crc >> 8) & 0xFF);
		buffer[13] = (crc & 0xFF);
		return buffer;
	}

	/**
	 * The frame carrying a command, laid out like BootProcessor's data frame with sequence number
	 * 1: DA 01 FE, the command's bytes and a terminating 0, then the CRC16 of all that, high byte
	 * first.
	 */
	public static int[] getCommandFrame(String command) {
		byte[] bytes = command.getBytes();
		int len = bytes.length + 1;
		int[] buffer = new int[len + 5];
		buffer[0] = 0xDA;
		buffer[1] = 1;
		buffer[2] = (~1 & 0xFF);
		for (int i = 0; i < bytes.length; i++) {
			buffer[i + 3] = (bytes[i] & 0xFF);
		}
		int crc = calc_crc16(buffer, len + 3, 1);
		buffer[3 + len] = ((crc >> 8) & 0xFF);
		buffer[4 + len] = (crc & 0xFF);
		return buffer;
	}

	/**
	 * Decrypts data in the format of crypt/EncryptAndDecrypt: the serialized DESede key (282
	 * bytes) followed by the encrypted content.
	 * 
	 * @return the plain content, or null if the data can not be decrypted
	 */
	public static byte[] decrypt(byte[] data) {
		if (data.length < KEY_LENGTH) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Arrays.copyOfRange(data, 0, KEY_LENGTH)));
			ois.setObjectInputFilter(EncryptAndDecrypt.KEY_FILTER);
			Key key = (Key) ois.readObject();
			Cipher cp = Cipher.getInstance("DESede");
			cp.init(Cipher.DECRYPT_MODE, key);
			return cp.doFinal(data, KEY_LENGTH, data.length - KEY_LENGTH);
		} catch (IOException e) {
			logger.error("Failed to decrypt", e);
		} catch (ClassNotFoundException e) {
			logger.error("Failed to decrypt", e);
		} catch (GeneralSecurityException e) {
			logger.error("Failed to decrypt", e);
		} catch (ClassCastException e) {
			logger.error("Failed to decrypt", e);
		}
		return null;
	}

}
