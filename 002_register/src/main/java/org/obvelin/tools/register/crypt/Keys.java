/*
 * Makes a fresh 168-bit DESede key and serializes it with Java object serialization into a byte
 * array.
 */
package org.obvelin.tools.register.crypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class Keys {

	public static void main(String[] args) throws NoSuchAlgorithmException,
			IOException {
		// Prints the serialized key length, which is the size to compare with the 282-byte key
		// prefix that EncryptAndDecrypt reads.
		System.out.println(generateKeyByte().length);
	}

	public static byte[] generateKeyByte() throws NoSuchAlgorithmException,
			IOException {
		SecretKey key = generateKey();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(out);
		objectOut.writeObject(key);
		return out.toByteArray();
	}

	public static SecretKey generateKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
		keyGen.init(168);
		return keyGen.generateKey();
	}
}
