/*
 * Holds the register shown by the bit grid along with fixed size and alignment values, and redraws
 * the KTable whenever it is resized. The editor control creates one instance, and the table model
 * and the value renderer read the register from it.
 */
package org.obvelin.tools.register.ui.rtable2.bitscontrol;

import de.kupzog.ktable.KTable;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.obvelin.tools.register.model.Register;

public class RBitsTableModel implements ControlListener {
	private int alignment = 55;
	private static final int ROW_HEIGHT_MINIMUM = 20;
	private static final int COLUMN_WIDTH_MINIMUM = 50;
	private Register register;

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

	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
		// The listener must be registered on a KTable, because the event source is cast to one.
		KTable control = (KTable) e.getSource();
		control.redraw();
        
	}

	public int getBitIndex(int col){
		// E.g. column 0 maps to bit 31 and column 31 maps to bit 0.
		return getCellCount() - col -1;
	}

	public int getCellCount() {
		return 32;
	}

	public Register getRegister() {
		return register;
	}

	public void setRegister(Register register) {
		this.register = register;
	}

}
