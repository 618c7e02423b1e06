package org.obvelin.tools.register.uboot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * The descriptive data model that instructs U-Boot how to burn image on HD.
 * HiReg reads this model and sends it to and get it burned on HD.
 */
public class FrameSettingConstants {

	public static final String TYPE_STB = "STB"; //$NON-NLS-1$
	public static final String TYPE_BVT = "BVT"; //$NON-NLS-1$
	public static final String TYPE_TV = "TV"; //$NON-NLS-1$
	public String type = TYPE_STB;
	public int address0;
	public int address1;
	public int len0;
	public int len1;
	public int[] preStep0;
	public int[] preStep1;

	/**
	 * Parses comma-separated hex values, with or without a 0x prefix; for example "0x1A, ff" gives
	 * {26, 255}. A bad token throws NumberFormatException.
	 */
	private int[] getPreStep(String pString) {
		String[] temp = pString.split(","); //$NON-NLS-1$
		int[] result = new int[temp.length];
		for (int i = 0; i < temp.length; i++) {
			result[i] = Integer.parseInt(temp[i].trim().replace("0x", ""), 16); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}

	/**
	 * Load the data model from a *.fsc file at pFileName, or, if it doesn't exist there,
	 * at pFileName relative to the install location.
	 * @param pFileName
	 * @return The config loading is successful or not.
	 * @throws NumberFormatException
	 * @throws IOException
	 */
	public boolean loadFromFile(String pFileName)
			throws NumberFormatException, IOException {
		String srcFile = pFileName;

		File file = new File(srcFile);
		if (!file.exists()) {
			Location location = Platform.getInstallLocation();
			if (location == null) {
				throw new IOException();
			}
			URL url = location.getURL();
			// The install location's URL path is used as it is, so percent-encoded characters in
			// it are not decoded.
			srcFile = url.getPath() + "/" + pFileName; //$NON-NLS-1$
			file = new File(srcFile);
			if (!file.exists()) {
				throw new IOException();
			}
		}

		FileInputStream fis = new FileInputStream(srcFile);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] fileBytes = new byte[1024];
		int size = 0;
		while ((size = fis.read(fileBytes)) != -1) {
			out.write(fileBytes, 0, size);
		}
		// This close is skipped if a read throws, leaving the stream open.
		fis.close();

		byte[] original = WorkUtils.decrypt(out.toByteArray());
		if (original == null) {
			return false;
		}
		String[] originalLines = (new String(original, System
				.getProperty("file.encoding")).split("\r\n")); //$NON-NLS-1$ //$NON-NLS-2$
		for (String line : originalLines) {
			String temp = line.trim().replace("\t", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// TYPE lines must match exactly once tabs are removed; any other value leaves the STB
			// default in place.
			if (temp.equals("TYPE=BVT")) { //$NON-NLS-1$
				type = TYPE_BVT;
			}
			if (temp.equals("TYPE=TV")) { //$NON-NLS-1$
				type = TYPE_TV;
			}
			if (temp.startsWith("ADDRESS0=")) { //$NON-NLS-1$
				// Parsed as long, then cut to int, so 32-bit values such as 0xFFFFFFFF fit and
				// become negative ints.
				Long tmpValue = Long
						.parseLong(temp.substring(9).replace("0x", ""), 16); //$NON-NLS-1$ //$NON-NLS-2$
				address0 = tmpValue.intValue();
			}
			if (temp.startsWith("ADDRESS1=")) { //$NON-NLS-1$
				Long tmpValue = Long
						.parseLong(temp.substring(9).replace("0x", ""), 16); //$NON-NLS-1$ //$NON-NLS-2$
				address1 = tmpValue.intValue();
			}
			if (temp.startsWith("LEN0=")) { //$NON-NLS-1$
				Long tmpValue = Long
						.parseLong(temp.substring(5).replace("0x", ""), 16); //$NON-NLS-1$ //$NON-NLS-2$
				len0 = tmpValue.intValue();
			}
			if (temp.startsWith("LEN1=")) { //$NON-NLS-1$
				Long tmpValue = Long
						.parseLong(temp.substring(5).replace("0x", ""), 16); //$NON-NLS-1$ //$NON-NLS-2$
				len1 = tmpValue.intValue();
			}
			if (temp.startsWith("PRESTEP0=")) { //$NON-NLS-1$
				preStep0 = getPreStep(temp.substring(9));
			}
			if (temp.startsWith("PRESTEP1=")) { //$NON-NLS-1$
				preStep1 = getPreStep(temp.substring(9));
			}
		}
		out.close();
		return true;
	}

	/**
	 * Convert the file info to data that can be transmit to U-Boot as instructions on how to burn them in HD.
	 * @return
	 */
	public FileInfo[] prepareFile() {
		// There are always exactly two entries, built from the 0 and 1 fields; preStep data stays
		// null if its key was missing from the file.
		FileInfo[] fileList = new FileInfo[2];
		for (int i = 0; i < fileList.length; i++) {
			fileList[i] = new FileInfo();
		}

		fileList[0].setAddress(address0);
		fileList[1].setAddress(address1);
		fileList[0].setData(preStep0);
		fileList[1].setData(preStep1);
		fileList[0].setLength(len0);
		fileList[1].setLength(len1);
		return fileList;
	}
}
