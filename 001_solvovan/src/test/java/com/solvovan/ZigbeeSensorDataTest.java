/*
 * Drives ZigbeeSensorData through a MockPort: each test puts hex frames on the line with one
 * receive call. That call fires a single data-available event at the listener the constructor
 * registered. Results are then read back through the static getSensorData lookup. setUp empties
 * the shared map and builds a fresh reader before every test, so readings stored by one test never
 * reach the next.
 */
package com.solvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvovan.serialport.MockPort;
import com.solvovan.serialport.SerialPortManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ZigbeeSensorDataTest {
	private MockPort line;

	/** FE, 16 header bytes, then the sensor type and its little-endian values. */
	static String frame(String typeAndValues) {
		// The prefix is 17 bytes, FE plus 16 zero bytes, before the type byte; for example
		// frame("110100") is 20 bytes in all.
		return "FE00000000000000000000000000000000" + typeAndValues;
	}

	@Before
	public void setUp() throws Exception {
		// the map is static: each test starts from an empty one
		Field map = ZigbeeSensorData.class.getDeclaredField("map");
		// setAccessible lets get(null) read the field whatever its access modifier; null is
		// accepted because the field is static.
		map.setAccessible(true);
		((Map<?, ?>) map.get(null)).clear();
		line = new MockPort();
		// MockPort.fire verifies that this constructor called addEventListener on line.port before
		// it delivers any event, so a reader that never registers fails every test.
		new ZigbeeSensorData(new SerialPortManager(), line.port);
	}

	@Test
	public void readsEverySensorFromOneRead() throws Exception {
		// All four frames arrive in one buffer, so they must be split within a single read; the
		// first frame, type 01, is expected to give both temperature and humidity.
		line.receive(frame("010A01F401") + frame("212C01") + frame("110100") + frame("246400"));
		assertEquals("26.6", ZigbeeSensorData.getSensorData("温度"));
		assertEquals("50.0", ZigbeeSensorData.getSensorData("湿度"));
		assertEquals("926.1", ZigbeeSensorData.getSensorData("光照"));
		assertEquals("true", ZigbeeSensorData.getSensorData("人体"));
		assertEquals("true", ZigbeeSensorData.getSensorData("火焰"));
	}

	@Test
	public void otherPresenceAndFlameValues() throws Exception {
		line.receive(frame("110000") + frame("246300"));
		assertEquals("false", ZigbeeSensorData.getSensorData("人体"));
		assertEquals("false", ZigbeeSensorData.getSensorData("火焰"));
	}

	@Test
	public void framesAfterTheFourthAreDropped() throws Exception {
		// The fifth frame is the only flame frame, and it is expected to be dropped, so the flame
		// lookup stays null.
		line.receive(frame("110100") + frame("110100") + frame("110100") + frame("110100") + frame("246400"));
		assertEquals("true", ZigbeeSensorData.getSensorData("人体"));
		assertNull(ZigbeeSensorData.getSensorData("火焰"));
	}

	@Test
	public void shortFrameEndsTheReadAfterEarlierFramesWereStored() throws Exception {
		// The bare FE0000 is shorter than a frame: the presence frame before it is still stored,
		// but the flame frame after it is never reached.
		line.receive(frame("110100") + "FE0000" + frame("246400"));
		assertEquals("true", ZigbeeSensorData.getSensorData("人体"));
		assertNull(ZigbeeSensorData.getSensorData("火焰"));
	}

	@Test
	public void unknownTypesAreIgnored() throws Exception {
		line.receive(frame("990A01F401"));
		assertNull(ZigbeeSensorData.getSensorData("温度"));
		// An unknown sensor name gives an empty string, while a known type with no stored reading
		// gives null.
		assertEquals("", ZigbeeSensorData.getSensorData("气压"));
	}
}
