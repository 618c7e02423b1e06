/*
 * Process-wide singleton holding one mutable boolean flag, read and written through INSTANCE; the
 * private constructor prevents other instances.
 */
package org.obvelin.tools.register.comm;

public class Channels {
	public static final Channels INSTANCE = new Channels();

	private boolean uBoot = false;

	private Channels() {
	}

	public boolean isuBoot() {
		return uBoot;
	}

	public void setuBoot(boolean uBoot) {
		this.uBoot = uBoot;
	}

}
