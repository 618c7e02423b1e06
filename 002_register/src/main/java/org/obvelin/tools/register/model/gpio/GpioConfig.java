/*
 * Holds one GPIO setting: an id, a bit position, a direction and a level. Constants give the
 * numeric codes (0 for input and low, 1 for output and high) and the text markers "dir:", "level:"
 * and ";". The setters store values as given, with no range checks.
 */
package org.obvelin.tools.register.model.gpio;

public class GpioConfig {
	public static final String DIR_SIGN = "dir:";
	
	public static final String LEVEL_SIGN = "level:";
	
	public static final String END_SIGN = ";";
	
	/**
	 * An instance field, so each object carries its own copy of the eight bit positions 0 to 7.
	 */
	public final int[] bitArrays = {0,1,2,3,4,5,6,7};
	
	public static final int INPUT_DIR = 0;
	
	public static final int OUTPUT_DIR = 1;
	
	public static final int LOW_LEVEL = 0;
	
	public static final int HIGH_LEVEL = 1;
	
	private String gpioId;
	
	private int bit;
	
	private int direction;
	
	private int level;

	public String getGpioId() {
		return gpioId;
	}

	public void setGpioId(String gpioId) {
		this.gpioId = gpioId;
	}

	public int getBit() {
		return bit;
	}

	public void setBit(int bit) {
		this.bit = bit;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
}
