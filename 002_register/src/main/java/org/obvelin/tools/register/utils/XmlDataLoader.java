/*
 * Builds the register-tool model from XML by walking a dom4j tree top-down: chip, then module
 * lists, then module groups, then modules, register group definitions, members and register
 * definitions. A chip file is first decrypted into memory and then parsed, while a module-group
 * file is parsed straight from disk. Both readers decode the bytes as GBK and are configured by
 * createReader. After a module group's modules and definitions are read, fillRegisterGroup creates
 * concrete register groups for each module and computes every register's address from the module
 * base address and the register offset.
 */
package org.obvelin.tools.register.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.obvelin.exceptions.ElementNotFoundException;
import org.obvelin.exceptions.InvalidChipIdentityException;
import org.obvelin.exceptions.InvalidChipXMLFileException;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.crypt.EncryptAndDecrypt;
import org.obvelin.tools.register.log.HiRegLogger;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.FormatPaterns;
import org.obvelin.tools.register.model.Memeber;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterDefine;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.model.RegisterGroupDefine;
import org.xml.sax.SAXException;

public class XmlDataLoader implements XMLKeys {
	/**
	 * Encoding handed to every SAXReader here, so both the decrypted chip bytes and module-group
	 * files are decoded as GBK.
	 */
	public static final String CHARSET = "GBK";
	static Logger logger = LogManager.getLogger(XmlDataLoader.class.getName());

	// Reader that does not resolve external entities or DTDs
	private static SAXReader createReader() {
		SAXReader saxReader = new SAXReader();
		// The three features are set in order inside one try, so if the parser rejects one, the
		// rest are not applied; the warning is logged and the reader is still returned.
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn("Could not disable external entities", e);
		}
		return saxReader;
	}

	/**
	 * Returns null, rather than throwing, when decryption fails; parse errors are wrapped in
	 * InvalidChipXMLFileException, and a root element other than the chip element raises
	 * ElementNotFoundException.
	 */
	public static Chip loadChip(File xmlFile)
			throws InvalidChipXMLFileException, InvalidChipIdentityException {
		SAXReader saxReader = createReader();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Decryption writes the plain bytes into the in-memory stream, and the boolean result
			// reports success.
			boolean decryptFile = EncryptAndDecrypt.decryptFile(xmlFile, bytes);
			if (!decryptFile) {
				HiRegLogger.warningln("Failed to decrypt file:"
						+ xmlFile.getName());
				return null;
			}
			// The decrypted bytes are parsed from memory, so the plain XML is never written to
			// disk. The encoding is set before read(), so the bytes are decoded as GBK.
			saxReader.setEncoding(XmlDataLoader.CHARSET);
			Document document = saxReader.read(new ByteArrayInputStream(bytes
					.toByteArray()));
			Element chipElement = document.getRootElement();
			if (!ELE_CHIP.equals(chipElement.getName())) {
				throw new ElementNotFoundException(xmlFile.getAbsolutePath(),
						ELE_CHIP);
			}
			return loadChip(chipElement);
		} catch (DocumentException e) {
			logger.error("DocumentException ", e);
			throw new InvalidChipXMLFileException("Invalid XML file ('"
					+ xmlFile.getAbsolutePath() + "')" + " DocumentException occurs!", e);
		}
	}

	/**
	 * A missing identification list is an error, but a chip with no module lists is returned with
	 * only its name and identities.
	 */
	private static Chip loadChip(Element cElement)
			throws ElementNotFoundException, InvalidChipIdentityException {
		Chip chip = new Chip();
		String value = cElement.attributeValue(ATT_NAME);
		chip.setName(value);
		// Named IndentificationList
		Element identification = cElement.element(ELE_CHIP_IDENTIFICATION_LIST);
		if (identification == null) {
			throw new ElementNotFoundException(cElement.getUniquePath(),
					ELE_CHIP_IDENTIFICATION_LIST);
		}
		List<?> children = identification
				.elements(ELE_CHIP_IDENTIFICATION);
		Object object = null;
		Element temp = null;
		// Non-element entries are skipped; each identification's address and value attributes are
		// passed as found, so either may be null.
		for (Object child : children) {
			object = child;
			if (object instanceof Element) {
				temp = (Element) object;
				String address = temp.attributeValue(ATT_ADDRESS);
				value = temp.attributeValue(ATT_VALUE);
				chip.putIndentity(address, value);
			}
		}

		// Named ModuleList
		children = cElement.elements(ELE_MODULE_LIST);
		List<ModuleGroup> temps = null;
		for (Object odmg : children) {
			object = odmg;
			if (object instanceof Element) {
				temp = (Element) object;
				temps = loadModuleGroups(temp);
				if (temps != null && !temps.isEmpty()) {
					chip.addModuleGroups(temps);
				}
			}
		}
		return chip;
	}

	/**
	 * Every module-group element becomes one entry, because loadModuleGroup(Element) never returns
	 * null; an empty list comes back when there are none.
	 */
	public static List<ModuleGroup> loadModuleGroups(Element moduleList) {
		List<ModuleGroup> moduleGroups = new ArrayList<ModuleGroup>();
		Object object;
		List<?> children = moduleList.elements(ELE_MODULE_GROUP);
		Element moduleGroupElement = null;
		ModuleGroup temp_mg = null;
		for (Object odmg : children) {
			object = odmg;
			if (object instanceof Element) {
				moduleGroupElement = (Element) object;
				temp_mg = loadModuleGroup(moduleGroupElement);
				moduleGroups.add(temp_mg);
			}
		}
		return moduleGroups;
	}

	/**
	 * Reads the file without decryption; on a parse error the error is logged and an empty list is
	 * returned instead of an exception.
	 */
	public static List<ModuleGroup> loadModuleGroup(File xmlFile) {
		List<ModuleGroup> moduleGroups = new ArrayList<ModuleGroup>();
		SAXReader saxReader = createReader();
		try {
			saxReader.setEncoding(XmlDataLoader.CHARSET);
			Document document = saxReader.read(xmlFile);
			Element root = document.getRootElement();
			List<?> children = root.elements(ELE_MODULE_GROUP);
			Object object;
			Element temp = null;
			ModuleGroup mg = null;
			for (Object odmg : children) {
				object = odmg;
				if (object instanceof Element) {
					temp = (Element) object;
					mg = loadModuleGroup(temp);
					if (mg != null) {
						moduleGroups.add(mg);
					}
				}
			}

			return moduleGroups;
		} catch (DocumentException e) {
			logger.error("DocumentException ", e);
		}
		return moduleGroups;
	}

	/**
	 * Order matters: modules and register group definitions must both be set before
	 * fillRegisterGroup runs, since it pairs every module with every definition.
	 */
	public static ModuleGroup loadModuleGroup(Element moduleGroupElement) {
		ModuleGroup moduleGroup = new ModuleGroup();
		String value = moduleGroupElement.attributeValue(ATT_I2CSUPPORT);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as
		// "yes" or "1" turns I2C off.
		if (value == null) {
			moduleGroup.setI2cSupport(false);
		} else {
			try {
				moduleGroup.setI2cSupport(Boolean.parseBoolean(value));
			} catch (Exception e) {
				moduleGroup.setI2cSupport(false);
			}
		}
		// Either missing attribute clears I2C support, but both attributes are still read; for
		// example, with support "true", no device address and a port "2", support ends up false
		// while the port is still stored.
		if (moduleGroup.isI2cSupport()) {
			value = moduleGroupElement.attributeValue(ATT_DEVICCE_ADDRESS);
			if (value == null) {
				moduleGroup.setI2cSupport(false);
			} else {
				moduleGroup.setDeviceAddress(value);
			}

			value = moduleGroupElement.attributeValue(ATT_I2CPORT);
			if (value == null) {
				moduleGroup.setI2cSupport(false);
			} else {
				moduleGroup.setI2cPort(value);
			}
		}
		List<Module> modules = new ArrayList<Module>();
		Object object;
		List<?> children;
		children = moduleGroupElement.elements(ELE_MODULE);
		Module module = null;

		for (Object odm : children) {
			object = odm;
			if (object instanceof Element) {
				// Modules with a missing or malformed base address come back as null and are left
				// out, so the array may be shorter than the number of module elements.
				module = loadModule((Element) object);
				if (module != null) {
					modules.add(module);
					module.setContainer(moduleGroup);
				}
			}
		}
		// Name, CPU bit width and storage name are copied as found and may be null.
		moduleGroup.setModules(modules.toArray(new Module[modules.size()]));
		value = moduleGroupElement.attributeValue(ATT_NAME);
		moduleGroup.setName(value);
		value = moduleGroupElement.attributeValue(ATT_CPU_BIT_WIDTH);
		moduleGroup.setCpuBitWidth(value);
		value = moduleGroupElement.attributeValue(ATT_STORAGE_NAME);
		moduleGroup.setStorageName(value);
		children = moduleGroupElement.elements(ELE_REGISTER_GROUP);
		List<RegisterGroupDefine> registerGroupDefines = new ArrayList<RegisterGroupDefine>();
		RegisterGroupDefine registerGroupDefine = null;
		for (Object odrgd : children) {
			object = odrgd;
			if (object instanceof Element) {
				registerGroupDefine = loadRegisterGroupDefine((Element) object);
				if (registerGroupDefine != null) {
					// initEditAbles runs on each definition before it is stored, while its members
					// and register definitions are already loaded.
					registerGroupDefine.initEditAbles();
					registerGroupDefines.add(registerGroupDefine);
				}
			}
		}
		moduleGroup.setRegisterGroupDefines(registerGroupDefines
				.toArray(new RegisterGroupDefine[registerGroupDefines.size()]));
		// Turns the stored definitions into per-module register groups; skipping this leaves the
		// modules without register groups.
		fillRegisterGroup(moduleGroup);
		return moduleGroup;
	}

	private static void fillRegisterGroup(ModuleGroup moduleGroup) {
		RegisterGroupDefine[] registerGroupDefines = moduleGroup
				.getRegisterGroupDefines();
		// With no definitions the modules are left untouched, so their register groups are never
		// set to an empty array.
		if (registerGroupDefines.length == 0) {
			return;
		}
		for (Module module : moduleGroup.getModules()) {
			fillRegisterGroup(module, registerGroupDefines);
		}
	}

	/**
	 * Each module gets its own RegisterGroup objects created from the shared definitions, so one
	 * definition yields a separate group in every module of the group.
	 */
	private static void fillRegisterGroup(Module module,
			RegisterGroupDefine[] registerGroupDefines) {
		List<RegisterGroup> registerGroups = new ArrayList<RegisterGroup>();
		RegisterGroup registerGroup = null;
		for (RegisterGroupDefine registerGroupDefine : registerGroupDefines) {
			// A definition that creates no group is skipped entirely, and its registers get no
			// address.
			registerGroup = registerGroupDefine.createRegisterGroup();
			if (registerGroup != null) {
				registerGroups.add(registerGroup);
			} else {
				continue;
			}
			registerGroup.setContainer(module);
			for (Register register : registerGroup.getRegisters()) {
				// The base address stays 0x0 only when module is null; otherwise the module's base
				// address is used.
				String baseAddress = "0x0";
				String offset = register.getOffset();
				if (module != null) {
					baseAddress = module.getBaseAddress();
				}
				try {
					// If either hex string is rejected, the stack trace is printed and the
					// register keeps whatever address it had, while the loop goes on to the next
					// register.
					register.setAddress(DataHelper.addHexString(baseAddress,
							offset));
				} catch (InvalidHexStringException e) {
					e.printStackTrace();
				}
			}
		}
		// Groups collected for a null module are not stored anywhere.
		if (module != null) {
			module.setRegisterGroups(registerGroups
					.toArray(new RegisterGroup[registerGroups.size()]));
		}
	}

	/**
	 * Offsets, name, description and initial value are copied without checks; only the nested
	 * member and register elements are filtered.
	 */
	private static RegisterGroupDefine loadRegisterGroupDefine(Element rgd) {

		RegisterGroupDefine registerGroup = new RegisterGroupDefine();
		String attributeValue = rgd.attributeValue(ATT_START_OFFSET);
		registerGroup.setStartOffset(attributeValue);
		attributeValue = rgd.attributeValue(ATT_END_OFFSET);
		registerGroup.setEndOffset(attributeValue);
		String value = rgd.attributeValue(ATT_NAME);
		registerGroup.setName(value);
		value = rgd.attributeValue(ATT_DESCRIPTION);
		registerGroup.setDescription(value);
		value = rgd.attributeValue(ATT_VALUE);
		registerGroup.setIntiValue(value);

		// Members are never null from loadMember, so every member element is kept, in document
		// order.
		List<?> children = rgd.elements(ELE_MEMBER);
		List<Memeber> memebers = new ArrayList<Memeber>();
		Memeber member = null;
		Object object = null;
		for (Object con : children) {
			object = con;
			if (object instanceof Element) {
				member = loadMember((Element) object);
				if (member != null) {
					memebers.add(member);
				}
			}
		}
		registerGroup.setMembers(memebers.toArray(new Memeber[memebers.size()]));
		// Register elements with a missing or invalid offset are left out of the definition.
		children = rgd.elements(ELE_REGISTER);
		RegisterDefine registerDefine = null;
		List<RegisterDefine> registerDefines = new ArrayList<RegisterDefine>();
		for (Object odcon : children) {
			object = odcon;
			if (object instanceof Element) {
				registerDefine = loadRegisteDefine((Element) object);
				if (registerDefine != null) {
					registerDefines.add(registerDefine);
				}
			}
		}
		registerGroup.setRegisterDefines(registerDefines
				.toArray(new RegisterDefine[registerDefines.size()]));
		return registerGroup;
	}

	/**
	 * Returns null when the base address is absent or fails the 4-byte hex check after surrounding
	 * whitespace is trimmed; the trimmed form is what gets stored.
	 */
	private static Module loadModule(Element mduelement) {
		Module module = new Module();
		String value = mduelement.attributeValue(ATT_BASE_ADDRESS);
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (!FormatPaterns.isValid_4_Byte_Hex(value)) {
			return null;
		}
		module.setBaseAddress(value);
		return module;
	}

	/**
	 * Same trim-then-validate rule as module base addresses: the trimmed offset is stored, and an
	 * absent or invalid offset yields null.
	 */
	private static RegisterDefine loadRegisteDefine(Element rd) {
		RegisterDefine register = new RegisterDefine();
		String value = rd.attributeValue(ATT_OFFSET);
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (!FormatPaterns.isValid_4_Byte_Hex(value)) {
			return null;
		}
		register.setOffset(value);
		return register;
	}

	/**
	 * Every attribute is copied as is, including nulls, so a member element is never rejected.
	 */
	private static Memeber loadMember(Element mbElement) {
		Memeber member = new Memeber();
		String value = mbElement.attributeValue(ATT_NAME);
		member.setName(value);
		value = mbElement.attributeValue(ATT_DESCRIPTION);
		member.setDescription(value);
		value = mbElement.attributeValue(ATT_RANGE);
		member.setRange(value);
		value = mbElement.attributeValue(ATT_VALUE);
		member.setIntiValue(value);
		value = mbElement.attributeValue(ATT_PROPERTY);
		member.setProperty(value);
		return member;
	}

	/**
	 * Loads module groups from a file relative to the working directory and prints each one; a
	 * parse error prints nothing because an empty list is returned.
	 */
	public static void main(String[] args) {
		List<ModuleGroup> loadModuleGroup = XmlDataLoader
				.loadModuleGroup(new File("./Module-111.xml"));
		for (ModuleGroup moduleGroup : loadModuleGroup) {
			System.out.println(moduleGroup);
		}
	}
}
