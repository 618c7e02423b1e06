/*
 * Part of the stand-in for the device (the simulated board): the board's chip description.
 * Writes the chip file that the register plug-in loads from its chip home folder, from the plain
 * chip XML (org/obvelin/board/DemoChip.xml), and reads from the same XML the values the board
 * starts with (its identity and the registers' reset values).
 *
 * Command line: java -cp board.jar org.obvelin.board.ChipFileWriter <chip xml> <chip file>
 */
package org.obvelin.board;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The chip file is the serialized DESede key (282 bytes) followed by the chip XML encrypted with
 * that key, the form the plug-in's EncryptAndDecrypt.decryptFile reads.
 */
public class ChipFileWriter {

	/**
	 * The demo chip XML, on the class path beside this class.
	 */
	public static final String DEMO_CHIP = "DemoChip.xml";

	private static final int KEY_LENGTH = 282;

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		if (args.length != 2) {
			System.err.println("usage: ChipFileWriter <chip xml> <chip file>");
			System.exit(2);
		}
		write(Files.readAllBytes(new File(args[0]).toPath()), new File(args[1]));
	}

	/**
	 * Encrypts xml with a new key and writes the chip file, creating its folder if needed.
	 */
	public static void write(byte[] xml, File chipFile) throws IOException, GeneralSecurityException {
		KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
		keyGen.init(168);
		SecretKey key = keyGen.generateKey();
		ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(keyBytes);
		oos.writeObject(key);
		oos.close();
		if (keyBytes.size() != KEY_LENGTH) {
			throw new IOException("serialized key has " + keyBytes.size() + " bytes, the chip file needs " + KEY_LENGTH);
		}
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		File folder = chipFile.getAbsoluteFile().getParentFile();
		if (folder != null) {
			folder.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(chipFile)) {
			keyBytes.writeTo(out);
			out.write(cipher.doFinal(xml));
		}
	}

	/**
	 * The memory words the board starts with: every identity (address, value) and, for each
	 * module group without I2C, each register's reset value (the register group's "value") at the
	 * module's base address plus the register's offset.
	 */
	public static Map<Long, Long> readMemoryValues(InputStream xml) throws IOException {
		Map<Long, Long> values = new HashMap<Long, Long>();
		Element chip = parse(xml);
		for (Element identity : children(child(chip, "IndentificationList"), "Indentification")) {
			values.put(number(identity.getAttribute("address")), number(identity.getAttribute("value")));
		}
		for (Element group : moduleGroups(chip)) {
			if (!isI2c(group)) {
				values.putAll(resetValues(group));
			}
		}
		return values;
	}

	/**
	 * The I2C registers the board starts with, per "port/device" (both decimal, e.g. "1/52" for
	 * port 0x1 and device 0x34): each register address of an I2C module group with its reset
	 * value.
	 */
	public static Map<String, Map<Long, Long>> readI2cValues(InputStream xml) throws IOException {
		Map<String, Map<Long, Long>> values = new HashMap<String, Map<Long, Long>>();
		for (Element group : moduleGroups(parse(xml))) {
			if (isI2c(group)) {
				String key = number(group.getAttribute("i2cPort")) + "/" + number(group.getAttribute("deviceId"));
				values.computeIfAbsent(key, k -> new HashMap<Long, Long>()).putAll(resetValues(group));
			}
		}
		return values;
	}

	private static Map<Long, Long> resetValues(Element group) {
		Map<Long, Long> values = new HashMap<Long, Long>();
		for (Element module : children(group, "Module")) {
			long base = number(module.getAttribute("baseAddress"));
			for (Element registerGroup : children(group, "RegisterGroup")) {
				String value = registerGroup.getAttribute("value");
				if (value.isEmpty()) {
					continue;
				}
				for (Element register : children(registerGroup, "Register")) {
					values.put(base + number(register.getAttribute("offset")), number(value));
				}
			}
		}
		return values;
	}

	private static boolean isI2c(Element group) {
		return Boolean.parseBoolean(group.getAttribute("i2cSupport"));
	}

	private static Iterable<Element> moduleGroups(Element chip) {
		List<Element> groups = new ArrayList<Element>();
		for (Element list : children(chip, "ModuleList")) {
			groups.addAll(children(list, "ModuleGroup"));
		}
		return groups;
	}

	private static Element parse(InputStream xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(xml);
			return document.getDocumentElement();
		} catch (Exception e) {
			throw new IOException("invalid chip XML", e);
		}
	}

	private static Element child(Element parent, String name) {
		List<Element> children = children(parent, name);
		if (children.isEmpty()) {
			throw new IllegalArgumentException("no " + name + " in " + parent.getTagName());
		}
		return children.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && name.equals(((Element) node).getTagName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * @return the value of a hex number with its "0x" prefix, as the chip XML writes them
	 */
	private static long number(String hex) {
		return Long.parseLong(hex.trim().substring(2), 16);
	}
}
