package org.obvelin.tools.register.ui.rtable;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.renderers.FixedCellRenderer;

/**
 * Renderer for the header cell over the bit columns, which RTableDetails merges into one cell
 * spanning all bits; its title is drawn centred over them.
 */
public class BitsHeaderRender extends FixedCellRenderer {

	public BitsHeaderRender(KTable table, int style) {
		super(style);
	}

	public int getAlignment() {
		return 55;
	}
}
