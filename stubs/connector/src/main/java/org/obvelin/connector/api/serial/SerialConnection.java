/*
 * Stand-in for the maker's connector library (org.obvelin.connector.api.serial.SerialConnection),
 * which no registry serves. The serial line is replaced by a TCP socket to the simulated board.
 */
package org.obvelin.connector.api.serial;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obvelin.connector.api.IConnection;

/**
 * A console line to a device, carried over a TCP socket.
 */
public class SerialConnection implements IConnection<InetSocketAddress> {

	/**
	 * How long one blocking read waits before the receiver looks at the auto-receive flag again.
	 */
	private static final int POLL_MILLIS = 50;

	private final Socket socket;

	private final List<OutputStream> outputStreams = new CopyOnWriteArrayList<OutputStream>();

	private volatile boolean autoReceive = false;

	private volatile boolean closed = false;

	/**
	 * The socket's input with reads that block until data comes, as on a serial line (the socket
	 * itself times out every POLL_MILLIS for the receiver).
	 */
	private InputStream remoteInputStream;

	/**
	 * Opens the line and starts the receiver thread.
	 * 
	 * @throws IOException
	 *             if nothing listens at the address.
	 */
	public SerialConnection(InetSocketAddress address) throws IOException {
		socket = new Socket();
		socket.connect(address, 2000);
		socket.setSoTimeout(POLL_MILLIS);
		socket.setTcpNoDelay(true);
		remoteInputStream = new FilterInputStream(socket.getInputStream()) {
			public int read() throws IOException {
				while (true) {
					try {
						return super.read();
					} catch (SocketTimeoutException e) {
						// wait on
					}
				}
			}

			public int read(byte[] b, int off, int len) throws IOException {
				while (true) {
					try {
						return super.read(b, off, len);
					} catch (SocketTimeoutException e) {
						// wait on
					}
				}
			}
		};
		Thread receiver = new Thread(this::receive, "Connection receiver " + address);
		receiver.setDaemon(true);
		receiver.start();
	}

	/**
	 * Reads the socket only while auto-receive is on and copies each byte to every registered
	 * stream; bytes arriving with no stream registered are dropped, as a terminal would.
	 */
	private void receive() {
		byte[] buffer = new byte[4096];
		try {
			InputStream in = socket.getInputStream();
			while (!closed) {
				if (!autoReceive) {
					Thread.sleep(POLL_MILLIS);
					continue;
				}
				int read;
				try {
					read = in.read(buffer);
				} catch (SocketTimeoutException e) {
					continue;
				}
				if (read < 0) {
					break;
				}
				for (int i = 0; i < read; i++) {
					for (OutputStream out : outputStreams) {
						out.write(buffer[i] & 0xFF);
					}
				}
			}
		} catch (IOException | InterruptedException e) {
			// the line is gone
		}
		close();
	}

	public boolean isConnected() {
		return !closed && socket.isConnected() && !socket.isClosed();
	}

	public void send(String text) throws IOException {
		if (!isConnected()) {
			throw new IOException("Connection is closed");
		}
		OutputStream out = socket.getOutputStream();
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	public void addOutputStream(OutputStream out) {
		if (!outputStreams.contains(out)) {
			outputStreams.add(out);
		}
	}

	public void removeOutputStream(OutputStream out) {
		outputStreams.remove(out);
	}

	public void setAutoReceive(boolean autoReceive) {
		this.autoReceive = autoReceive;
	}

	/**
	 * @return the stream of bytes coming from the device, for reading while auto-receive is off.
	 */
	public InputStream getRemoteInputStream() throws IOException {
		return remoteInputStream;
	}

	/**
	 * @return the stream of bytes going to the device.
	 */
	public OutputStream getRemoteOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	/**
	 * Closes the line; the connection stays unconnected from then on.
	 */
	private void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
