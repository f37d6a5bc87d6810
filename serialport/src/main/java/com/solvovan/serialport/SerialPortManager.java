package com.solvovan.serialport;

import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * 串口管理: the parts register their listener, read and write through it on a port the caller opened.
 */
public class SerialPortManager {

	/**
	 * Adds the listener and turns on notification of arriving data and of a break on the line.
	 */
	public void addListener(SerialPort serialPort, SerialPortEventListener listener)
			throws TooManyListenersException {
		serialPort.addEventListener(listener);
		serialPort.notifyOnDataAvailable(true);
		serialPort.notifyOnBreakInterrupt(true);
	}

	/**
	 * Returns every byte available on the port at this moment.
	 */
	public byte[] readFromPort(SerialPort serialPort) throws IOException {
		InputStream in = serialPort.getInputStream();
		byte[] bytes = new byte[in.available()];
		int read = 0;
		while (read < bytes.length) {
			read += in.read(bytes, read, bytes.length - read);
		}
		return bytes;
	}

	public void sendToPort(SerialPort serialPort, byte[] order) {
		try {
			OutputStream out = serialPort.getOutputStream();
			out.write(order);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
