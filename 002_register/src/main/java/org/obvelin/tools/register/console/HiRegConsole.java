/*
 * Provides one console whose output is split into four color-coded message streams (default,
 * received, info, warning), each created lazily and cached in a map keyed by a fixed name. Every
 * stream getter reuses or creates its stream and then reapplies that stream's color. The
 * constructor calls all four getters through initConsole, so each stream exists and is colored
 * from the start. Color changes are posted to the SWT UI thread.
 */
package org.obvelin.tools.register.console;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class HiRegConsole extends MessageConsole {

	static RGB RGB_DEFAULT = new RGB(0, 0, 0); // Black

	static RGB RGB_RECEIVED = new RGB(255, 0, 0); // Red

	static RGB RGB_WARNING = new RGB(255, 0, 255); // purple

	static RGB RGB_INFO = new RGB(0, 0, 255); // blue

	/**
	 * Map keys into streams; one stream is cached per key.
	 */
	private static String DEFAULT = "DEFAULT";

	private static String RECEIVED = "RECEIVED";

	private static String INFO = "INFO";

	private static String WARNING = "WARNING";

	public HiRegConsole(String name, ImageDescriptor imageDescriptor) {
		super(name, imageDescriptor);
		initConsole();
		// Once the document passes 500000 characters, it is trimmed back to the last 400000.
		setWaterMarks(400000, 500000);
	}

	public HiRegConsole(String name) {
		this(name, null);
	}

	public HiRegConsole() {
		this("HiReg", null); //$NON-NLS-1$
	}

	/**
	 * Though declared below the constructors, this initializer runs right after the superclass
	 * constructor returns, so the map already exists when initConsole runs.
	 */
	private HashMap<String, MessageConsoleStream> streams = new HashMap<String, MessageConsoleStream>();

	void initConsole() {
		updateColor(getDefaultStream(), RGB_DEFAULT);
		updateColor(getReceivedStream(), RGB_RECEIVED);
		updateColor(getInfoStream(), RGB_INFO);
		updateColor(getWarningStream(), RGB_WARNING);
	}

	/**
	 * @return Returns the Default originalStream.
	 */
	public MessageConsoleStream getDefaultStream() {

		MessageConsoleStream stream = streams.get(DEFAULT);
		if (stream == null) {
			stream = new MessageConsoleStream(this);
			streams.put(DEFAULT, stream);
		}
		updateColor(stream, RGB_DEFAULT);
		return stream;
	}

	/**
	 * @return Returns the Received originalStream.
	 */
	public MessageConsoleStream getReceivedStream() {
		MessageConsoleStream stream = streams.get(RECEIVED);

		if (stream == null) {
			stream = new MessageConsoleStream(this);
			streams.put(RECEIVED, stream);
		}
		updateColor(stream, RGB_RECEIVED);
		return stream;
	}

	public MessageConsoleStream getWarningStream() {
		MessageConsoleStream stream = streams.get(WARNING);

		if (stream == null) {
			stream = new MessageConsoleStream(this);
			streams.put(WARNING, stream);
		}
		updateColor(stream, RGB_WARNING);
		return stream;
	}

	public MessageConsoleStream getInfoStream() {
		MessageConsoleStream stream = streams.get(INFO);

		// Unlike the other getters, this one also replaces a cached stream that has been closed,
		// overwriting the map entry with the new one.
		if (stream == null || stream.isClosed()) {
			stream = new MessageConsoleStream(this);
			streams.put(INFO, stream);
		}

		updateColor(stream, RGB_INFO);
		return stream;
	}

	private static void updateColor(final MessageConsoleStream stream,
			final RGB color) {
		if (stream == null || color == null) {
			return;
		}
		Color current = stream.getColor();
		// Comparing RGB values rather than Color objects means repeated getter calls post no UI
		// work once the stream already has the wanted color.
		if (current == null || !color.equals(current.getRGB())) {
			// SWT colors must be created and set on the UI thread; the old color is taken and
			// disposed there, after the new one is set, and an equal color is kept.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					Color old = stream.getColor();
					if (old == null || !color.equals(old.getRGB())) {
						stream.setColor(new Color(null, color));
						if (old != null) {
							old.dispose();
						}
					}
				}
			});
		}
	}




}
