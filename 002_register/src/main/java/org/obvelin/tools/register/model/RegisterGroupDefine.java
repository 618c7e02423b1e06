/*
 * Describes a register group: its offset span, the RegisterDefines that build its registers, its
 * members, and a 32-entry mask of editable bits. initEditAbles turns each writable member's range
 * text into mask bits, which isEditable reports. The mask starts all zero, so initEditAbles must
 * run before any bit reads as editable. createRegisterGroup builds registers whose container
 * points back to this define.
 */
package org.obvelin.tools.register.model;

import java.util.ArrayList;
import java.util.List;

public class RegisterGroupDefine extends AbstractNodeDefine {

	private String startOffset;

	private String endOffset;

	private RegisterDefine[] registerDefines = new RegisterDefine[0];

	private Memeber[] members = new Memeber[0];

	/**
	 * One byte per bit index 0 to 31, with 1 meaning editable; indices outside this range are
	 * ignored when set and report not editable.
	 */
	private byte[] editable = new byte[32];

	public Memeber[] getMembers() {
		return members;
	}

	public String getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(String startOffset) {
		this.startOffset = startOffset;
	}

	public String getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(String endOffset) {
		this.endOffset = endOffset;
	}

	public void setMembers(Memeber[] members) {
		this.members = members;
	}

	/**
	 * True only when every member is read-only, so an empty members array counts as read-only.
	 */
	public boolean isReadOnly() {
		for (Memeber m : members) {
			if (!m.isReadOnly())
				return false;
		}
		return true;
	}

	/**
	 * Both ends are inclusive; with start above end nothing is marked, which is why initEditAbles
	 * orders them first.
	 */
	public void setEditable(int startBitIndex, int endBitIndex) {
		for (int i = startBitIndex; i <= endBitIndex; i++) {
			setEditable(i);
		}
	}

	public void setEditable(int bitIndex) {
		if (bitIndex < 0) {
			return;
		}
		if (bitIndex < this.editable.length) {
			this.editable[bitIndex] = 1;
		}
	}

	public boolean isEditable(int bitIndex) {
		if (bitIndex < 0) {
			return false;
		}
		if (bitIndex < this.editable.length) {
			if (this.editable[bitIndex] == 1) {
				return true;
			}
			return false;
		}
		return false;
	}

	public RegisterGroup createRegisterGroup() {
		RegisterGroup registerGroup = new RegisterGroup();
		registerGroup.setRegisterGroupDefine(this);
		Register register = null;
		List<Register> registers = new ArrayList<Register>();
		// A define that yields null is skipped, so the group can hold fewer registers than there
		// are defines.
		for (RegisterDefine registerDefine : registerDefines) {
			register = registerDefine.createRegister();
			if (register != null) {
				registers.add(register);
				register.setContainer(registerGroup);
			}
		}
		registerGroup.setRegisters(registers.toArray(new Register[registers
				.size()]));
		return registerGroup;
	}

	public RegisterDefine[] getRegisterDefines() {
		return registerDefines;
	}

	public void setRegisterDefines(RegisterDefine[] registerDefines) {
		this.registerDefines = registerDefines;
	}

	public void initEditAbles() {
		Memeber[] allMembers = getMembers();
		for (Memeber m : allMembers) {
			boolean readOnly = m.isReadOnly();
			if (readOnly)
				continue;
			String range = m.getRange();
			if (range.trim().length() == 0)
				continue;
			// Accept the full-width colon as a range separator too.
			String replace = range.replace("\uff1a", ":");
			// Without a colon the range is a single bit, e.g. "5" marks bit 5; with one it is a
			// span, e.g. "7:4" marks bits 4 to 7.
			int indexOf = replace.indexOf(":");
			if (indexOf == -1) {
				try {
					int parseInt = Integer.parseInt(replace);
					setEditable(parseInt);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				String[] split = replace.split(":");
				// Text that does not split into exactly two parts, such as "1:2:3", is skipped.
				if (split.length == 2) {
					// A side that fails to parse stays at -1, and then no bit of the span is made
					// editable.
					int start = -1;
					int end = -1;
					try {
						start = Integer.parseInt(split[0].trim());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					try {
						end = Integer.parseInt(split[1].trim());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (start < 0 || end < 0) {
						continue;
					}
					// When start equals end, the else branch still marks that one bit.
					if (start < end) {
						setEditable(start, end);
					} else {
						setEditable(end, start);
					}
				}
			}

		}
	}
}
