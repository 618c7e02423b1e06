/*
 * Runs RegisterComm's word, memory, I2C, GPIO and identity-validation calls against a simulated
 * Board on loopback. Two further cases use plain loopback server sockets, one answering with
 * generated dumps and one staying silent. connectToBoard starts the board once, puts its address
 * into the obvelin.connection property and only then asks ConnectionManager for the active
 * connection that every board test shares. Because the board and the RegisterComm singleton are
 * shared, each test works at its own addresses, I2C register or GPIO pin, and the timeout set here
 * stays in force for all of them.
 */
package org.obvelin.tools.register.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.obvelin.board.Board;
import org.obvelin.connector.api.IConnection;
import org.obvelin.connector.api.serial.SerialConnection;
import org.obvelin.connector.manager.ConnectionManager;
import org.obvelin.exceptions.RemoteNoResponseException;
import org.obvelin.tools.register.model.I2CReadData;
import org.obvelin.tools.register.model.ReadData;
import org.obvelin.tools.register.model.gpio.GpioConfig;
import org.obvelin.tools.register.validation.Validation;

/**
 * The plug-in's comm layer against the simulated board on loopback, reached through the active
 * connection the way the plug-in gets it.
 */
class RegisterCommTest {

	private static Board board;

	private static IConnection<?> connection;

	private final RegisterComm comm = RegisterComm.INSTANCE;

	@BeforeAll
	static void connectToBoard() throws Exception {
		board = new Board(0);
		board.start();
		System.setProperty("obvelin.connection", "127.0.0.1:" + board.getPort());
		// Taken after the property is set, so the connection goes to this board's loopback port.
		connection = ConnectionManager.INSTANCE.getActiveConnection();
		// Silence ends a command after one second instead of four.
		RegisterComm.INSTANCE.timeout = 1000;
	}

	@AfterAll
	static void closeBoard() throws Exception {
		board.close();
	}

	@Test
	void readsWritesAndReadsBackRegister() throws Exception {
		ReadData readData = new ReadData();
		// A null value marks the address to be read, and readWordValue fills it in as 0x followed
		// by eight uppercase hex digits, so the lowercase 0x1234abcd written below comes back as
		// 0x1234ABCD.
		readData.put("0x20000104", null);
		comm.readWordValue(null, connection, readData, false);
		assertEquals("0x00000000", readData.getValue("0x20000104"));

		assertTrue(comm.writeWordAt(connection, "0x20000104", "0x1234abcd"));
		readData.put("0x20000104", null);
		comm.readWordValue(null, connection, readData, false);
		assertEquals("0x1234ABCD", readData.getValue("0x20000104"));
	}

	@Test
	void fillsMemoryWithHimcAndReadsAllOfIt() throws Exception {
		// 0x400 bytes hold 512 copies of the 16-bit pattern 0xA55A. readMomery gives one lowercase
		// two-digit string per byte, so byte 0 is the low half 5a and byte 0x3FF is the high half
		// a5 of the last copy.
		comm.executeHimcCommand(connection, "0x30000000", "0x400", "0xA55A");
		List<String> bytes = comm.readMomery(null, connection, "0x30000000", 0x400);
		assertEquals(0x400, bytes.size());
		assertEquals("5a", bytes.get(0));
		assertEquals("a5", bytes.get(0x3FF));
	}

	@Test
	void writesAndReadsI2cRegister() throws Exception {
		assertTrue(comm.writeI2c(connection, "0", "0x34", "0x10", "0xbeef", "0x1", "0x2"));
		String[] bytes = comm.readI2c(connection, "0", "0x34", "0x10", "0x2", "0x1", "0x2");
		// readI2c gives raw bytes, and getI2CRegisterValues joins them two at a time, so the two
		// bytes read back make the single value beef.
		assertArrayEquals(new String[] { "beef" }, DataHelper.getI2CRegisterValues(bytes, 2));
	}

	@Test
	void bulkI2cReadOfTwoByteAddressesStoresEachByteAtItsOwnRegister() throws Exception {
		// a device whose 1-byte register at address a holds a, answering each hier with 64 bytes
		try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread answers = new Thread(() -> {
				try (Socket line = device.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(line.getInputStream(), StandardCharsets.US_ASCII));
					String command;
					while ((command = in.readLine()) != null) {
						// The fourth field of each command line is the register. The reply echoes
						// the line, then sends 64 bytes in rows of 16, each row led by a
						// five-digit hex offset, so register 0x10 answers 00000: 10 11 12 and
						// onward, ending with [END].
						long register = Long.decode(command.split(" ")[3]);
						StringBuilder reply = new StringBuilder(command).append("\r\n");
						for (int i = 0; i < 0x40; i++) {
							reply.append(i % 16 == 0 ? String.format("%05x:", i) : "").append(String.format(" %02x", (register + i) & 0xFF));
							reply.append(i % 16 == 15 ? "\r\n" : "");
						}
						line.getOutputStream().write(reply.append("[END]\r\n").toString().getBytes(StandardCharsets.US_ASCII));
					}
				} catch (IOException e) {
					// the test is over
				}
			});
			// A daemon thread, so one still blocked on accept or readLine cannot keep the JVM
			// running.
			answers.setDaemon(true);
			answers.start();
			SerialConnection codec = new SerialConnection(new InetSocketAddress(InetAddress.getLoopbackAddress(), device.getLocalPort()));
			I2CReadData readData = I2CReadData.INSTANCE;
			// The shared singleton is cleared so only the four entries put below are read.
			readData.clear();
			List<String> addresses = List.of("0x10", "0x11", "0x12", "0x13");
			for (String address : addresses) {
				readData.put("0x1", "0x50", address, 2, 1, null);
			}
			comm.readI2c(new NullProgressMonitor(), codec, readData);
			// Each address must read back its own low byte, for example 0x12 gives 0x12, which
			// only holds if every byte lands at the register it came from.
			assertEquals(addresses, addresses.stream().map(address -> readData.getValue("0x1", "0x50", address, 2, 1)).toList());
		}
	}

	@Test
	void setsAndReadsGpio() throws Exception {
		comm.setGpioInfo(connection, "3", 5, GpioConfig.OUTPUT_DIR, GpioConfig.HIGH_LEVEL);
		GpioConfig config = new GpioConfig();
		config.setGpioId("3");
		config.setBit(5);
		comm.readGpioInfo(connection, config);
		assertEquals(GpioConfig.OUTPUT_DIR, config.getDirection());
		assertEquals(GpioConfig.HIGH_LEVEL, config.getLevel());
	}

	@Test
	void validationComparesIdentityRegisters() throws Exception {
		comm.writeWordAt(connection, "0x12020EE0", "0x35100200");
		HashMap<String, String> identity = new HashMap<String, String>();
		identity.put("0x12020EE0", "0x35100200");
		// Validation passes while the board word matches the map value and fails once the expected
		// value differs in its last bit.
		assertTrue(Validation.INSTANCE.validation(connection, identity, 0, 4));
		identity.put("0x12020EE0", "0x35100201");
		assertFalse(Validation.INSTANCE.validation(connection, identity, 0, 4));
	}

	@Test
	void silentDeviceGivesNoResponse() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SerialConnection quiet = new SerialConnection(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					silent.getLocalPort()));
			// The connection is accepted only by the backlog and never answered, so the read waits
			// out the shortened timeout and must end in RemoteNoResponseException.
			assertThrows(RemoteNoResponseException.class, () -> comm.readWordValuesAt(null, quiet, "0x0"));
		}
	}

	@Test
	void commandOutsideRegtoolIsSentAgainAfterRegtool() throws Exception {
		comm.writeWordAt(connection, "0x40000000", "0x00C0FFEE");
		// The board's console leaves the regtool state for its shell.
		connection.send("exit\n");
		// Words come back as bare lowercase hex, and 00c0ffee arrives only if the read is sent
		// again once the console is back in regtool.
		String[] words = comm.readWordValuesAt(null, connection, "0x40000000");
		assertEquals("00c0ffee", words[0]);
	}
}
