/*
 * Checks Adam4150Controller against a MockPort: bytes it writes collect in line.written, and
 * events go to the listener its constructor registered. Each test gets a fresh port and
 * controller.
 */
package com.solvovan.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import com.solvovan.serialport.MockPort;
import com.solvovan.serialport.SerialPortManager;

import gnu.io.SerialPortEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

public class Adam4150ControllerTest {
	private MockPort line;
	private Adam4150Controller controller;

	@Before
	public void setUp() throws Exception {
		line = new MockPort();
		controller = new Adam4150Controller(new SerialPortManager(), line.port);
	}

	@Test
	public void writesTheWholeOpenAndCloseCommands() {
		controller.openLed("01050010FF008DFF");
		controller.closeLed("010500100000CC0F");
		// Both commands land back to back in one buffer, one byte for each hex pair, with nothing
		// added or trimmed.
		assertArrayEquals(new byte[] { 0x01, 0x05, 0x00, 0x10, (byte) 0xFF, 0x00, (byte) 0x8D, (byte) 0xFF,
				0x01, 0x05, 0x00, 0x10, 0x00, 0x00, (byte) 0xCC, 0x0F }, line.written.toByteArray());
	}

	@Test
	public void failedWriteDoesNotThrow() throws Exception {
		// getOutputStream now throws; the test passes only if openLed swallows the IOException
		// instead of rethrowing it.
		when(line.port.getOutputStream()).thenThrow(new IOException("port closed"));
		controller.openLed("01050010FF008DFF");
	}

	@Test
	public void breakOnTheLineIsReported() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// A UTF-8 buffer catches the Chinese break message; finally restores the real stream even
		// if fire throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// fire first verifies notifyOnBreakInterrupt(true), so this also checks that break
			// notification was switched on.
			line.fire(SerialPortEvent.BI);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString("UTF-8").contains("与串口设备通讯中断"));
	}
}
