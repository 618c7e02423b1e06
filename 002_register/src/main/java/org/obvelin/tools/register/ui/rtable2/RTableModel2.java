/*
 * Holds the full register list, the filtered list the grid shows, the column count and the
 * alignment the table model reads. updateModels rebuilds the visible list from the full list, and
 * getVisibleRegister maps a grid cell to it row by row, two grid rows per line of registers.
 * getRegisters returns the live list, so changes to it appear only after updateModels runs again.
 */
package org.obvelin.tools.register.ui.rtable2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obvelin.tools.register.model.Module;
import org.obvelin.tools.register.model.Others;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.model.RegisterGroup;
import org.obvelin.tools.register.ui.views.IDEHelper;

/**
 * Register(R--Register) This class the Model For RegisterTable. only for
 * data.
 */
public class RTableModel2  {

	private int alignment = 55;
	/**
	 * Used only as the header height.
	 */
	private int ROW_HEIGHT = 30;

	/**
	 * 需要显示的Register列表。
	 */
	private List<Register> visibleRegisters = new ArrayList<Register>();

	private List<Register> registers = new ArrayList<Register>();

	/**
	 * Stays 8 until the first resize sets it.
	 */
	private int columnCount = 8;

	/**
	 * 标题行的高度。
	 * 
	 * @return the header height
	 */
	public int getHeaderHeight() {
		return ROW_HEIGHT;
	}

	/**
	 * Instantiates a new reg table model.
	 */
	public RTableModel2() {

	}

	/**
	 * 这个alignt属性主要是为了显示寄存器名字用的。
	 * 
	 * @return the aligent
	 */
	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * see {@link IDEHelper#getGeneralMinWidth()}.
	 * 
	 * @return
	 */
	public int getColumnWidthMinimum() {
		return IDEHelper.getGeneralMinWidth();
	}

	public Register getVisibleRegister(int col, int row) {
		int y = (row - 1) / 2;
		int offset = y * columnCount + col;
		if (offset < visibleRegisters.size()) {
			return visibleRegisters.get(offset);
		}
		return null;
	}

	public List<Register> getRegisters() {
		return registers;
	}

	public List<Register> getVisibleRegisters() {
		return visibleRegisters;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		// The minimum of 6 also keeps the divisor in doGetRowCount above zero.
		if (columnCount < 6) {
			columnCount = 6;
		}
		this.columnCount = columnCount;

	}

	/**
	 * 根据改变后的module列表，更新显示的寄存器列表。
	 * 
	 * @param showAll
	 * @param modules
	 */
	public void updateModels(boolean showAll,
			List<Module> modules) {
		// Registers without a group are shown only when the module list contains an Others module.
		boolean containOthers = false;
		for (Module module : modules) {
			if (module instanceof Others) {
				containOthers = true;
				break;
			}
		}
		Register rs = null;
		if (showAll) {
			visibleRegisters.clear();
			for (Iterator<Register> iterator = this.registers.iterator(); iterator
					.hasNext();) {
				rs = iterator.next();
				RegisterGroup container = rs.getContainer();
				if (container == null) {
					if (containOthers) {
						visibleRegisters.add(rs);
					}
					continue;
				}
				Module m = container.getContainer();
				// Membership uses Module.equals, through List.contains.
				if (modules.contains(m)) {
					visibleRegisters.add(rs);
				}
			}
		} else {
			visibleRegisters.clear();
			for (Iterator<Register> iterator = this.registers.iterator(); iterator
					.hasNext();) {
				rs = iterator.next();
				// Without showAll, only changed registers are kept; the module filter is the same
				// in both branches.
				if (rs.isChanged()) {
					RegisterGroup container = rs.getContainer();
					if (container == null) {
						if (containOthers) {
							visibleRegisters.add(rs);
						}
						continue;
					}
					Module m = container.getContainer();
					if (modules.contains(m)) {
						visibleRegisters.add(rs);
					}
				}
			}
		}
	}

}
