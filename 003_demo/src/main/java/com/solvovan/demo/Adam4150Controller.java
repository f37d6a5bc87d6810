/*
 * Drives an Adam 4150 module over a serial port that the caller has already opened, using the
 * given SerialPortManager to listen and send. The constructor registers a listener that reports a
 * communication break. openLed and closeLed each turn a caller-supplied hex string into bytes and
 * write them to the port.
 */
package com.solvovan.demo;

import com.solvovan.serialport.SerialPortManager;
import com.solvovan.serialport.util.ByteUtils;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.util.TooManyListenersException;

/**
 * Adam 4150 控制类.
 */
public class Adam4150Controller {
    SerialPortManager manager;
    SerialPort serialPort;

    public Adam4150Controller(SerialPortManager manager, SerialPort serialPort) {
        this.manager = manager;
        this.serialPort = serialPort;
        try {
            // If the port already has a listener, the TooManyListenersException is only printed,
            // so the object is still built and can send commands.
            manager.addListener(serialPort, new SerialPortEventListener() {
                public void serialEvent(SerialPortEvent event) {
                    switch (event.getEventType()) {
                        case SerialPortEvent.BI: // 10 通讯中断
                            System.out.println("与串口设备通讯中断");
                            break;

                        case SerialPortEvent.DATA_AVAILABLE:
                            try {
                                if (serialPort == null) {
                                    System.out.println("串口对象为空！监听失败！");
                                    return;
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                }
            });
        } catch (TooManyListenersException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bytes sent come only from openCom, so the caller must supply the complete command.
     */
    public void openLed(String openCom) {
        manager.sendToPort(serialPort, ByteUtils.hexStrToByte(openCom));
    }

    /**
     * Works like openLed; only the command string passed in differs.
     */
    public void closeLed(String closeCom) {
        manager.sendToPort(serialPort, ByteUtils.hexStrToByte(closeCom));
    }
}
