/*
 * Decodes sensor frames that arrive on a serial port and keeps the latest reading of each kind as
 * text in a static map shared by all instances. The constructor registers a listener that, on each
 * data-available event, reads the pending bytes, turns them into a hex string and passes it to
 * getAllSensorData. That method splits the string into frames, decodes each by its type code and
 * stores the result. getSensorData returns the stored text for a known key, or an empty string for
 * any other key.
 */
package com.solvovan;

import com.solvovan.serialport.SerialPortManager;
import com.solvovan.serialport.util.ByteUtils;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TooManyListenersException;

public class ZigbeeSensorData {
	private SerialPortManager manager;
	private SerialPort serialPort;
	private static Map<String, String> map = new HashMap<String, String>();

	public ZigbeeSensorData(SerialPortManager manager, final SerialPort serialPort) {
		this.manager = manager;
		this.serialPort = serialPort;
		try {
			manager.addListener(this.serialPort, new SerialPortEventListener() {
				public void serialEvent(SerialPortEvent e) {
					switch (e.getEventType()) {
					case SerialPortEvent.DATA_AVAILABLE:
						byte[] data;
						try {
							if (serialPort == null) {
								System.out.println("串口对象为空！监听失败！");
							} else {
								data = manager.readFromPort(serialPort);
								String strData = ByteUtils.byteArrayToHexString(data);
								getAllSensorData(strData);
							}
						} catch (Exception e1) {
							// malformed or short frames are ignored
						}
						break;
					}
				}
			});
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
	}

	public static String getSensorData(String sensorType) {
		if (sensorType.equals("温度")) {
			return map.get("温度");
		}

		if (sensorType.equals("湿度")) {
			return map.get("湿度");
		}

		if (sensorType.equals("光照")) {
			return map.get("光照");
		}

		if (sensorType.equals("人体")) {
			return map.get("人体");
		}

		if (sensorType.equals("火焰")) {
			return map.get("火焰");
		}

		return "";
	}

	public static void getAllSensorData(String strData) {

		// A string that starts with the delimiter yields an empty first piece, which the loop
		// skips.
		String[] datas = strData.split("FE");
		int count = 0;
		String temp = null;
		String humi = null;
		String light = null;
		String people = null;
		String fire = null;
		for (int i = 0; i < datas.length; i++) {
			if (datas[i].length() == 0) {
				continue;
			}
			count++;
			String tempStr = datas[i];
			// sensor type code
			String s = tempStr.substring(32, 34);

			// The type code is hex characters 32–33. A piece shorter than that throws, and the
			// listener's catch drops the rest of this read.
			if (s.equals("01")) {
				// values are little-endian, so the two bytes are swapped
				String h = tempStr.substring(34, 38);
				temp = h.substring(2, 4) + h.substring(0, 2);
				// For example, bytes "FA00" become "00FA", which is 250, giving 25.0.
				double restemp = Integer.parseInt(temp, 16) / 10.0;
				map.put("温度", String.valueOf(restemp));
				h = tempStr.substring(38, 42);
				humi = h.substring(2, 4) + h.substring(0, 2);
				double val = Integer.parseInt(humi, 16) / 10.0;
				map.put("湿度", String.valueOf(val));
			} else if (s.equals("21")) {
				String h = tempStr.substring(34, 38);
				light = h.substring(2, 4) + h.substring(0, 2);
				double reslight = Integer.parseInt(light, 16) / 100.0;
				// For example, "6400" becomes 100, so reslight is 1.0. Then 33/1 − 10 = 23, and
				// the result is about 4.98, stored as "5.0".
				double val = Math.pow(10, (1.78 - Math.log10(33.0 / reslight - 10.0)) / 0.6);
				map.put("光照", formatOneDecimal(val));
			} else if (s.equals("11")) {
				people = tempStr.substring(34, 38);
				// Only the exact bytes "0100" count as presence. Any other value stores "false".
				if (people.equals("0100")) {
					// 有人体
					map.put("人体", "true");
				} else {
					// 没有人体
					map.put("人体", "false");
				}
			} else if (s.equals("24")) {
				fire = tempStr.substring(34, 38);
				String h = fire.substring(2, 4) + fire.substring(0, 2);
				map.put("火焰", h);
				// Integer division means raw values below 100 give 0. For example, "6300" is 99,
				// which stores "false".
				int resfire = Integer.parseInt(h, 16) / 100;
				if (resfire == 0) {
					map.put("火焰", "false");
				} else {
					map.put("火焰", "true");
				}

			}
			// Decoding stops after the fourth non-empty frame, so later frames in the same read
			// are left unparsed.
			if (count == 4) {
				return;
			}
		}

	}

	public static String formatOneDecimal(double value) {
		DecimalFormat df = new DecimalFormat("##.0");
		String result = df.format(value);
		// The "##.0" pattern drops the leading zero, so 0.5 formats as ".5" and becomes "0.5"
		// here.
		if (result.indexOf(".") == 0) {
			result = "0" + result;
		}
		return result;
	}

}
