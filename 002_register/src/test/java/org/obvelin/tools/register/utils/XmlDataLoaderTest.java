/*
 * Loads chip files through XmlDataLoader from a temporary chip home. The main test writes the demo
 * chip resource with ChipFileWriter and checks names, identities, module groups, computed register
 * addresses, bit-field read-only flags and I2C settings. Other tests feed plain XML that does not
 * decrypt, a non-Chip root, a serialized list where the key part is read, and a file cut short,
 * and check that loadChip returns null or throws. The last test reads GBK-style text with no
 * encoding declaration, both in a chip file and in a plain group file.
 */
package org.obvelin.tools.register.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.board.ChipFileWriter;
import org.obvelin.exceptions.ElementNotFoundException;
import org.obvelin.tools.register.crypt.EncryptAndDecrypt;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.ModuleGroup;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;

/**
 * Loading chip files from the chip home folder.
 */
public class XmlDataLoaderTest {

	@TempDir
	File chipHome;

	/**
	 * The demo chip file, written the way the build writes it.
	 */
	static File writeDemoChip(File folder) throws Exception {
		File chipFile = new File(folder, "DemoChip.chip");
		// try-with-resources closes the resource stream once its bytes are handed to
		// ChipFileWriter.
		try (InputStream xml = ChipFileWriter.class.getResourceAsStream(ChipFileWriter.DEMO_CHIP)) {
			ChipFileWriter.write(xml.readAllBytes(), chipFile);
		}
		return chipFile;
	}

	@Test
	void loadsDemoChipFile() throws Exception {
		Chip chip = XmlDataLoader.loadChip(writeDemoChip(chipHome));

		assertEquals("DemoChip", chip.getName());
		assertEquals(Collections.singletonMap("0x20050EE0", "0x0DE40100"), chip.getIdentities());
		ModuleGroup[] groups = chip.getModuleGroups();
		assertArrayEquals(new String[] { "SYSCTRL", "TIMER", "GPIO", "CODEC" },
				Arrays.stream(groups).map(ModuleGroup::getName).toArray());

		// every module of a group gets its own registers at its base address plus the offset
		RegisterGroup control = groups[1].getModules()[1].getRegisterGroups()[2];
		assertEquals("TIMER_CONTROL", control.getRegisterGroupDefine().getName());
		Register register = control.getRegisters()[0];
		// The same offset 0x8 lands at 0x20010008 in the second TIMER module and at 0x20000008 in
		// the first, so each module adds its own base address.
		assertEquals("0x20010008", register.getAddress());
		assertEquals("0x20000008", groups[1].getModules()[0].getRegisterGroups()[2].getRegisters()[0].getAddress());
		// The first SYSCTRL module's third register group holds 4 registers.
		assertEquals(4, groups[0].getModules()[0].getRegisterGroups()[2].getRegisters().length);

		// bit fields: RW bits are editable, RO bits and reserved spans are not
		assertFalse(register.isReadOnly());
		// The register as a whole is writable, with bits 7 and 3 editable and bits 4 and 8 not;
		// the group defines 8 members.
		assertFalse(register.readOnly(7));
		assertFalse(register.readOnly(3));
		assertTrue(register.readOnly(4));
		assertTrue(register.readOnly(8));
		assertEquals(8, control.getRegisterGroupDefine().getMembers().length);
		Register identity = groups[0].getModules()[0].getRegisterGroups()[3].getRegisters()[0];
		// The address string is compared in lower case here, while the identities key above is
		// upper case; both are compared as exact strings.
		assertEquals("0x20050ee0", identity.getAddress());
		assertTrue(identity.isReadOnly());

		ModuleGroup codec = groups[3];
		// CODEC supports I2C with device address 0x34 on port 0x1, and SYSCTRL does not.
		assertTrue(codec.isI2cSupport());
		assertEquals("0x34", codec.getDeviceAddress());
		assertEquals("0x1", codec.getI2cPort());
		assertFalse(groups[0].isI2cSupport());
	}

	@Test
	void rejectsFileThatDoesNotDecrypt() throws Exception {
		File plain = new File(chipHome, "Plain.chip");
		try (InputStream xml = ChipFileWriter.class.getResourceAsStream(ChipFileWriter.DEMO_CHIP)) {
			Files.write(plain.toPath(), xml.readAllBytes());
		}

		// Plain XML that was not written through ChipFileWriter yields null rather than an
		// exception.
		assertNull(XmlDataLoader.loadChip(plain));
	}

	@Test
	void rejectsRootOtherThanChip() throws Exception {
		File chipFile = new File(chipHome, "NoChip.chip");
		ChipFileWriter.write("<ModuleList><ModuleGroup name=\"A\"/></ModuleList>".getBytes("UTF-8"), chipFile);

		// A root other than Chip throws ElementNotFoundException instead of returning null.
		assertThrows(ElementNotFoundException.class, () -> XmlDataLoader.loadChip(chipFile));
	}

	@Test
	void rejectsKeyPartHoldingAnotherClass() throws Exception {
		// a chip file whose first 282 bytes hold a serialized list instead of the key
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new ArrayList<String>(List.of("not a key")));
		}
		// copyOf truncates or zero-pads the serialized list to exactly 282 + 16 bytes, so the key
		// part holds the list.
		byte[] file = Arrays.copyOf(bytes.toByteArray(), 282 + 16);
		File chipFile = new File(chipHome, "Other.chip");
		Files.write(chipFile.toPath(), file);

		assertNull(XmlDataLoader.loadChip(chipFile));
	}

	@Test
	void reportsFileWhoseLastBlockDoesNotDecrypt() throws Exception {
		File chipFile = writeDemoChip(chipHome);
		byte[] bytes = Files.readAllBytes(chipFile.toPath());
		// Dropping the last three bytes leaves a final block that cannot decrypt.
		Files.write(chipFile.toPath(), Arrays.copyOf(bytes, bytes.length - 3));

		assertNull(XmlDataLoader.loadChip(chipFile));
		File plain = new File(chipHome, "DemoChip.xml");
		// loadChip only returns null; calling decryptFile directly on the same file shows the
		// cause as IllegalBlockSizeException.
		assertThrows(IllegalBlockSizeException.class, () -> EncryptAndDecrypt.decryptFile(chipFile, plain));
	}

	@Test
	void readsGbkFilesWithoutEncodingDeclaration() throws Exception {
		// Encodes the test text with the loader's own CHARSET constant.
		Charset gbk = Charset.forName(XmlDataLoader.CHARSET);
		File chipFile = new File(chipHome, "Gbk.chip");
		// The text carries no XML encoding declaration, so the name comes out right only if the
		// loader decodes with CHARSET.
		ChipFileWriter.write("<Chip name=\"\u6f14\u793a\"><IndentificationList/></Chip>".getBytes(gbk), chipFile);
		assertEquals("\u6f14\u793a", XmlDataLoader.loadChip(chipFile).getName());

		File groupFile = new File(chipHome, "Groups.xml");
		// A group file is plain XML, not written through ChipFileWriter, and is read through
		// loadModuleGroup.
		Files.write(groupFile.toPath(), "<Groups><ModuleGroup name=\"\u65f6\u949f\"/></Groups>".getBytes(gbk));
		List<ModuleGroup> groups = XmlDataLoader.loadModuleGroup(groupFile);
		assertEquals(1, groups.size());
		assertEquals("\u65f6\u949f", groups.get(0).getName());
	}
}
