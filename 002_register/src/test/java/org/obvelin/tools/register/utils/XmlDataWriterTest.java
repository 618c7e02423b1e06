/*
 * Checks that register values written by XmlDataWriter come back unchanged after the saved .data
 * file is loaded into OrderedProperties and parsed again. Each round-trip test loads the demo chip
 * into a fresh temporary folder, sets values on chosen registers, and saves them under the chip's
 * name. It then reads them back and compares one line per register built by describe. The last
 * test writes hand-made I2C lines and checks the parse error messages.
 */
package org.obvelin.tools.register.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.model.Chip;
import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.Register;

/**
 * Exporting register values to a .data file and reading them back the way the import does
 * (ExportDataAction / ImportDataAction).
 */
public class XmlDataWriterTest {

	/**
	 * JUnit gives each test its own empty folder, so one test's chip and data files never meet
	 * another's.
	 */
	@TempDir
	File folder;

	@Test
	void roundTripsRegisterValues() throws Exception {
		Chip chip = XmlDataLoader.loadChip(XmlDataLoaderTest.writeDemoChip(folder));
		Module sysctrl = chip.getModuleGroups()[0].getModules()[0];
		Module timer1 = chip.getModuleGroups()[1].getModules()[1];
		Register control = sysctrl.getRegisterGroups()[0].getRegisters()[0];
		Register load = timer1.getRegisterGroups()[0].getRegisters()[0];
		control.setValue("0x105");
		load.setValue("0x0000ABCD");
		File file = new File(folder, "registers.data");

		XmlDataWriter.save(file, XmlDataWriter.exportByOrder(Arrays.asList(control, load)), chip.getName());
		OrderedProperties read = new OrderedProperties();
		read.load(file);
		List<Register> registers = XmlDataWriter.readRegisterData(read);

		// The short value 0x105 comes back padded to eight hex digits, 0x00000105, while
		// 0x0000ABCD is kept as written.
		assertEquals(Arrays.asList("SC_CTRL 0x20050000 0x00000105", "TIMER_LOAD 0x20010000 0x0000ABCD"),
				describe(registers, false));
	}

	@Test
	void roundTripsI2cRegisterValues() throws Exception {
		Chip chip = XmlDataLoader.loadChip(XmlDataLoaderTest.writeDemoChip(folder));
		Module codec = chip.getModuleGroups()[3].getModules()[0];
		Register control = codec.getRegisterGroups()[0].getRegisters()[0];
		Register volume = codec.getRegisterGroups()[1].getRegisters()[0];
		control.setValue("0x01");
		volume.setValue("0x3C");
		File file = new File(folder, "i2c.data");

		XmlDataWriter.save(file, XmlDataWriter.exportI2cByOrder(Arrays.asList(control, volume)), chip.getName());
		OrderedProperties read = new OrderedProperties();
		read.load(file);
		List<Register> registers = XmlDataWriter.readI2CData(read);

		// Both registers read back with port 0x1, device 0x34, one address byte and one register
		// byte, and their values keep two digits.
		assertEquals(Arrays.asList("CODEC_CTRL 0x00000000 0x01 0x1 0x34 1 1",
				"CODEC_VOLUME 0x00000001 0x3C 0x1 0x34 1 1"), describe(registers, true));
	}

	@Test
	void i2cImportRejectsByteCountsAboveFour() throws Exception {
		File file = new File(folder, "bad.data");
		// Each pair is a data line and its expected message: 0x5 in the fifth field must fail as
		// address bytes, and in the sixth as register bytes.
		for (String[] bad : new String[][] { { "(,0x1,0x34,0x00000001,0x5,0x1)=0x12", Messages.Invalid_AddressBytes },
				{ "(,0x1,0x34,0x00000001,0x1,0x5)=0x12", Messages.Invalid_RegisterBytes } }) {
			Files.write(file.toPath(), List.of("# DemoChip", bad[0]));
			// A fresh OrderedProperties each round keeps the first bad line out of the second
			// check.
			OrderedProperties read = new OrderedProperties();
			read.load(file);
			assertEquals(bad[1], assertThrows(InvalidHexStringException.class, () -> XmlDataWriter.readI2CData(read)).getMessage());
		}
	}

	private static List<String> describe(List<Register> registers, boolean i2c) {
		List<String> result = new ArrayList<String>();
		for (Register r : registers) {
			// One string per register lets a single list comparison show every field that differs.
			String s = r.getName() + " " + r.getAddress() + " " + r.getValue();
			if (i2c) {
				s += " " + r.getI2cPort() + " " + r.getDeviceAddress() + " " + r.getAddressBytes() + " "
						+ r.getRegisterBytes();
			}
			result.add(s);
		}
		return result;
	}
}
