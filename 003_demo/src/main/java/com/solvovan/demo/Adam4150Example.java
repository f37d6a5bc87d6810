/*
 * Command-line driver for Adam4150Controller: the arguments are, in order, the port name, the open
 * command and the close command, each passed through unchanged as hex text.
 */
package com.solvovan.demo;

import com.solvovan.serialport.SerialPortManager;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

/**
 * Example caller: opens PORT, sends OPEN-HEX, waits 1 second, then sends CLOSE-HEX.
 */
public class Adam4150Example {
    public static void main(String[] args) throws Exception {
        // open waits up to 2000 ms to get the port; the cast expects the identifier to name a
        // serial port.
        SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(args[0]).open("Adam4150Example", 2000);
        port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        Adam4150Controller controller = new Adam4150Controller(new SerialPortManager(), port);
        // The controller test shows each hex pair of the argument is written to the port as one
        // byte.
        controller.openLed(args[1]);
        Thread.sleep(1000);
        controller.closeLed(args[2]);
        port.close();
    }
}
