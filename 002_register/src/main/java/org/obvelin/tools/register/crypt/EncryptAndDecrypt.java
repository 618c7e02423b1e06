/*
 * Decrypts chip files whose first 282 bytes hold a serialized DESede key and whose remaining bytes
 * are ciphertext under that key. Both decryptFile methods read the whole file into two arrays,
 * deserialize the key through KEY_FILTER and set up a DESede cipher for decryption. They then
 * stream the ciphertext through a CipherOutputStream and call doFinal themselves. The first writes
 * into a caller's byte buffer and turns every failure into false. The second writes a new file,
 * lets exceptions through, and returns false only for a file that is too short or a short read.
 */
package org.obvelin.tools.register.crypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptAndDecrypt {

	/**
	 * The key part of a chip file is a DESede key, serialized as a KeyRep that resolves to a
	 * SecretKeySpec; no other class is read from it. The key itself stays in the file, as the chip
	 * file format has it.
	 */
	public static final ObjectInputFilter KEY_FILTER = ObjectInputFilter.Config.createFilter(
			"java.security.KeyRep;java.security.KeyRep$Type;java.lang.Enum;javax.crypto.spec.SecretKeySpec;!*");

	/**
	 * Decrypts into out and reports success as a boolean; every checked failure prints its stack
	 * trace and yields false. Bytes already passed through the cipher stay in out, so a false
	 * result can leave out partly filled.
	 */
	public static boolean decryptFile(File sourceFile,
			ByteArrayOutputStream out) {
		FileInputStream fileIN = null;
		ByteArrayInputStream IN = null;
		CipherOutputStream OUT = null;
		try {
			fileIN = new FileInputStream(sourceFile);
			int available = fileIN.available();

			// The size is taken once from available(); for example, a 1,306-byte file yields 282
			// key bytes and a 1,024-byte data array.
			if (available < 282) {
				return false;
			}

			// the file starts with the serialized key, followed by the encrypted data
			byte[] keyBytes = new byte[282];
			int read = fileIN.read(keyBytes);
			if (read != 282) {
				return false;
			}

			byte[] data = new byte[available - 282];
			int readCount = fileIN.read(data);
			if (readCount != data.length) {
				return false;
			}

			fileIN.close();

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					keyBytes);
			ObjectInputStream OIS = new ObjectInputStream(byteArrayInputStream);
			OIS.setObjectInputFilter(KEY_FILTER);
			// The filter rejects every class except the key classes, so a blob holding another
			// type ends in an InvalidClassException, which is an IOException and is caught below.
			Key key = (Key) OIS.readObject();
			Cipher cp = Cipher.getInstance("DESede");
			cp.init(Cipher.DECRYPT_MODE, key);

			IN = new ByteArrayInputStream(data);
			OUT = new CipherOutputStream(out, cp);
			byte[] temp = new byte[1024];
			int b;
			// Copies in chunks of up to 1,024 bytes; each write runs the cipher's update and
			// forwards whatever it returns to out.
			while ((b = IN.read(temp)) != -1) {
				OUT.write(temp, 0, b);
			}
			// The final block is decrypted here: CipherOutputStream.close() drops its errors.
			out.write(cp.doFinal());
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return false;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (IN != null) {
				try {
					IN.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (OUT != null) {
				try {
					OUT.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (fileIN != null) {
				try {
					fileIN.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Uses the same reading and key steps, but the plain text goes to newFile, which
	 * FileOutputStream creates or truncates, and checked exceptions reach the caller instead of
	 * being printed.
	 */
	public static boolean decryptFile(File sourceFile, File newFile)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, ClassNotFoundException, IOException,
			IllegalBlockSizeException, BadPaddingException {
		FileInputStream sourceFileStream = null;
		ByteArrayInputStream IN = null;
		CipherOutputStream OUT = null;
		try {
			sourceFileStream = new FileInputStream(sourceFile);
			int available = sourceFileStream.available();

			if (available < 282) {
				return false;
			}

			byte[] keyBytes = new byte[282];
			int read = sourceFileStream.read(keyBytes);
			if (read != 282) {
				return false;
			}

			byte[] data = new byte[available - 282];
			int readlen = sourceFileStream.read(data);
			if (readlen != data.length) {
				return false;
			}

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					keyBytes);
			ObjectInputStream OIS = new ObjectInputStream(byteArrayInputStream);
			OIS.setObjectInputFilter(KEY_FILTER);
			Key key = (Key) OIS.readObject();
			Cipher cp = Cipher.getInstance("DESede");
			cp.init(Cipher.DECRYPT_MODE, key);

			IN = new ByteArrayInputStream(data);
			// The output file is opened only after the key is read and the cipher initialized, so
			// a bad key leaves newFile untouched.
			FileOutputStream fileOut = new FileOutputStream(newFile);
			OUT = new CipherOutputStream(fileOut, cp);
			int b;
			// Feeds the cipher one byte at a time; the byte cast keeps the low eight bits of each
			// value read.
			while ((b = IN.read()) != -1) {
				OUT.write((byte) b);
			}
			// The final block and the close are done here, so that their errors reach the caller.
			fileOut.write(cp.doFinal());
			OUT.close();
		} finally {
			if (IN != null) {
				try {
					IN.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (OUT != null) {
				try {
					OUT.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (sourceFileStream != null) {
				try {
					sourceFileStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return true;
	}
}
