/*
 * Writes the demo chip resource through ChipFileWriter and a plain XML file into a temporary chip
 * home. It then checks that RegisterExplorer.loadChips returns only the demo chip and puts the
 * plain file into the failed list.
 */
package org.obvelin.tools.register.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.obvelin.board.ChipFileWriter;
import org.obvelin.tools.register.model.Chip;

/**
 * The explorer's chips, loaded from the chip home.
 */
public class RegisterExplorerTest {

	@TempDir
	File chipHome;

	@Test
	void listsGoodChipAndReportsBadFile() throws Exception {
		ChipFileWriter.write(ChipFileWriter.class.getResourceAsStream(ChipFileWriter.DEMO_CHIP).readAllBytes(),
				new File(chipHome, "DemoChip.chip"));
		File bad = new File(chipHome, "Broken.chip");
		// Plain XML not written through ChipFileWriter, so loadChips must report it rather than
		// list it.
		Files.writeString(bad.toPath(), "<Chip name=\"plain\"/>");
		List<File> failed = new ArrayList<File>();

		List<Chip> chips = RegisterExplorer.loadChips(chipHome, failed);

		assertEquals(1, chips.size());
		assertEquals("DemoChip", chips.get(0).getName());
		assertEquals(List.of(bad), failed);
	}
}
