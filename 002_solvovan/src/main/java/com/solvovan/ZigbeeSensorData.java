/*
 * Turns bytes arriving on a serial port into sensor readings, kept in one static map that all
 * instances share. The constructor registers a listener. On each data-available event it reads the
 * port, converts the bytes to a hex string and passes it to getAllSensorData. That method splits
 * the string into frames and stores temperature, humidity, light, presence and flame values
 * according to each frame's type byte. getSensorData returns the latest stored value for a type,
 * which stays null until a matching frame has been parsed.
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
	private static Map<String, String> map = new HashMap<String,String>();
	public ZigbeeSensorData(final SerialPortManager manager,final SerialPort serialPort){
		this.manager = manager;
		this.serialPort = serialPort;
		try {
			manager.addListener(serialPort, new SerialPortEventListener() {
				@Override
				public void serialEvent(SerialPortEvent event) {
					switch (event.getEventType()) {
					case SerialPortEvent.DATA_AVAILABLE:
						// Any exception while reading or parsing is swallowed here, so a short or
						// malformed frame only loses that event's data.
						try {
							if (serialPort == null) {
								System.out.println("串口对象为空！监听失败！");
							} else {
								byte[] data = manager.readFromPort(serialPort);
								String strData = ByteUtils.byteArrayToHexString(data);
								getAllSensorData(strData);
							}
						} catch (Exception e) {
							// malformed frames are ignored
						}
						break;
					}
				}
			});
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}

	}

	public static String getSensorData(String sensorType){
		// An unknown name gives an empty string, while a known name with no frame parsed yet gives
		// null from the map.
		if(sensorType.equals("温度"))
			return map.get("温度");
		else if(sensorType.equals("湿度"))
			return map.get("湿度");
		else if(sensorType.equals("光照"))
			return map.get("光照");
		else if(sensorType.equals("人体"))
			return map.get("人体");
		else if(sensorType.equals("火焰"))
			return map.get("火焰");
		else
			return "";
	}

	public static void getAllSensorData(String strData){
		// frames start with FE; the sensor type byte sits at hex offset 32, followed by little-endian values
		String [] datas = strData.split("FE");
		int count = 0;
		String temp = null,humi = null,light = null,people = null,fire = null;
		for(int i=0;i<datas.length;i++){
			if(datas[i].length()==0)
				continue;
			count++;
			String tempStr = datas[i];
			String s = tempStr.substring(32,34);
			if(s.equals("01")){
				String h = tempStr.substring(34,38);
				// The two bytes arrive low byte first, so they are swapped before parsing: "FA00"
				// becomes "00FA" = 250, stored as 25.0.
				temp = h.substring(2,4)+h.substring(0,2);
				double restemp = Integer.parseInt(temp,16)/10.0;
				map.put("温度", String.valueOf(restemp));
				h = tempStr.substring(38,42);
				humi = h.substring(2,4)+h.substring(0,2);
				double val = Integer.parseInt(humi,16)/10.0;
				map.put("湿度", String.valueOf(val));
			}else if(s.equals("21")){
				String h = tempStr.substring(34,38);
				light = h.substring(2,4)+h.substring(0,2);
				double reslight = Integer.parseInt(light,16)/100.0;
				// Raw value is divided by 100 and mapped by this curve, e.g. raw 012C = 300 gives
				// 3.0, 33/3-10 = 1, log10(1) = 0, result 10^(1.78/0.6) ≈ 926.1.
				double val = Math.pow(10, (1.78-Math.log10(33/reslight-10))/0.6);
				map.put("光照", formatOneDecimal(val));
			}else if(s.equals("11")){
				people = tempStr.substring(34,38);
				// The presence bytes are compared without swapping, so only the exact pair "0100"
				// counts as occupied.
				if(people.equals("0100"))
					map.put("人体", "有人");
				else
					map.put("人体", "无人");
			}else if(s.equals("24")){
				fire = tempStr.substring(34,38);
				String h = fire.substring(2,4)+fire.substring(0,2);
				map.put("火焰", h);
				// Integer division means raw values under 100 (0x0064) give 0 and report normal;
				// the raw hex stored just above is always overwritten.
				int resfire = Integer.parseInt(h,16)/100;
				if(resfire==0)
					map.put("火焰", "正常");
				else
					map.put("火焰", "报警");
			}
			// Only the first four non-empty chunks of one read are parsed; any further frames in
			// the same read are dropped.
			if(count==4){
				break;
			}
		}
	}

	public static String formatOneDecimal(double value) {
		DecimalFormat df = new DecimalFormat("##.0");
		String result = df.format(value);
		// The pattern has no required integer digit, so 0.5 formats as ".5" and gets its leading
		// zero here.
		if (result.indexOf(".") == 0) {
			result = "0" + result;
		}
		return result;
	}

}
