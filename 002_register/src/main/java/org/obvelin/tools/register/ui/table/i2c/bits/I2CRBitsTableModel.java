/*
 * Holds the Register shown by the bit grid and derives the column count and the column-to-bit
 * mapping from it. It also acts as a control listener that redraws a resized KTable. The editor
 * control, the table details and the value renderer all share one instance.
 */
package org.obvelin.tools.register.ui.table.i2c.bits;

import de.kupzog.ktable.KTable;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.obvelin.tools.register.model.Register;

/**
 * table 基本数据模型
 */
public class I2CRBitsTableModel implements ControlListener {

	private int alignment = 55;

	private static final int ROW_HEIGHT_MINIMUM = 20;
	private static final int COLUMN_WIDTH_MINIMUM = 50;

	private Register register;

	/**
	 * Creates the <code>BitsTableModel</code>
	 */
	public I2CRBitsTableModel() {
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public static int getRowHeightMinimum() {
		return ROW_HEIGHT_MINIMUM;
	}

	public static int getColumnWidthMinimum() {
		return COLUMN_WIDTH_MINIMUM;
	}

	public void controlMoved(ControlEvent event) {
	}

	public void controlResized(ControlEvent event) {
		// The cast means this listener must only be added to a KTable.
		final KTable control = (KTable) event.getSource();
		control.redraw();
	}

	public int getBitIndex(int col) {
		// Inverts the column order: with 16 cells, col 0 is bit 15 and col 15 is bit 0.
		return getCellCount() - col - 1;
	}

	public int getCellCount() {
		// Without a register, the grid still has 8 columns.
		if (register != null) {
			return register.getRegisterBytes() * 8;
		}
		return 8;
	}

	public Register getRegister() {
		return register;
	}

	public void setRegister(Register register) {
		this.register = register;
	}
}
