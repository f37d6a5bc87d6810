package com.solvovan.serialport;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.solvovan.serialport.util.ByteUtils;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.mockito.ArgumentCaptor;

/**
 * Test helper shared by the parts: a mocked SerialPort on in-memory streams, whose events go to
 * the listener that the code under test registered, once the matching notification is on.
 */
public class MockPort {
	public final SerialPort port = mock(SerialPort.class);
	public final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private ByteArrayInputStream input = new ByteArrayInputStream(new byte[0]);

	public MockPort() throws IOException {
		when(port.getInputStream()).thenAnswer(invocation -> input);
		when(port.getOutputStream()).thenReturn(written);
	}

	/** Puts the bytes of the hex text on the line and signals that data is available. */
	public void receive(String hex) throws Exception {
		input = new ByteArrayInputStream(ByteUtils.hexStrToByte(hex));
		fire(SerialPortEvent.DATA_AVAILABLE);
	}

	public void fire(int eventType) throws Exception {
		if (eventType == SerialPortEvent.BI) {
			verify(port).notifyOnBreakInterrupt(true);
		} else {
			verify(port).notifyOnDataAvailable(true);
		}
		ArgumentCaptor<SerialPortEventListener> listener = ArgumentCaptor.forClass(SerialPortEventListener.class);
		verify(port).addEventListener(listener.capture());
		listener.getValue().serialEvent(new SerialPortEvent(port, eventType, false, true));
	}
}
