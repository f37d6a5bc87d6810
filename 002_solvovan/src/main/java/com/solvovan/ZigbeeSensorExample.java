package com.solvovan;

import com.solvovan.serialport.SerialPortManager;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

/**
 * Example caller: opens the port named by the argument, listens for 3 seconds and prints each sensor.
 */
public class ZigbeeSensorExample {
	public static void main(String[] args) throws Exception {
		SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(args[0]).open("ZigbeeSensorExample", 2000);
		port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		new ZigbeeSensorData(new SerialPortManager(), port);
		Thread.sleep(3000);
		for (String type : new String[] { "温度", "湿度", "光照", "人体", "火焰" }) {
			System.out.println(type + ": " + ZigbeeSensorData.getSensorData(type));
		}
		port.close();
	}
}
