/*
 * Robolectric tests of the plugin activity and Bridge. Helpers load scan results into the shadow
 * WifiManager, record fingerprints and drain the main looper. The tests then check the Unity
 * messages logged through the UnityPlayer stub, receiver and sensor registration, the stored
 * fingerprints and positioning. A new Bridge picks up the running activity, as the first test
 * asserts, so each test advances the lifecycle through started before making bridges.
 */
package com.example.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.hardware.Sensor;
import android.net.wifi.*;
import android.os.Looper;

import com.example.positioning.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest
{
	/**
	 * Built but not yet created; each test drives the lifecycle itself.
	 */
	ActivityController<UnityPlayerActivity>	started	= Robolectric.buildActivity(UnityPlayerActivity.class);
	UnityPlayerActivity						act		= started.get();

	public static ScanResult ap(String bssid, int level)
	{
		// Only BSSID and level are set; the other fields keep their defaults.
		ScanResult s = new ScanResult();
		s.BSSID = bssid;
		s.level = level;
		return s;
	}

	WifiManager hear(ScanResult... aps)
	{
		WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		// Sets what the shadowed manager reports as its latest scan results.
		shadowOf(wifi).setScanResults(Arrays.asList(aps));
		return wifi;
	}

	Bridge record(float x, float y, ScanResult... aps)
	{
		hear(aps);
		Bridge bridge = new Bridge();
		bridge.recordFingerprint(x, y);
		// Drains the main looper so work posted by recordFingerprint finishes before the bridge is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return bridge;
	}

	static String unity(int i)
	{
		// i counts Unity messages in log order across the test; a missing one throws.
		return ShadowLog.getLogsForTag("Unity").get(i).msg;
	}

	@Test
	public void startSendsTextsAndRegistersReceiverUntilDestroy()
	{
		Intent scan = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		started.setup();
		assertEquals("PluginObject.SetLeftText: My Left Text", unity(0));
		assertEquals("PluginObject.SetRightText: My Right Text", unity(1));
		assertSame(act, new Bridge().act);
		// No orientation sensor: an error is logged.
		assertEquals(1, ShadowLog.getLogsForTag(UnityPlayerActivity.class.getName()).size());
		assertTrue(app.hasReceiverForIntent(scan));
		started.destroy();
		assertFalse(app.hasReceiverForIntent(scan));
	}

	@Test
	public void compassAzimuthIsHeadingUntilStop()
	{
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		ShadowSensorManager sensors = shadowOf(started.create().get().man);
		// The compass is added between create and start, so the later start and resume can find
		// it.
		sensors.addSensor(compass);
		started.start().resume();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {90.7f}).build());
		// An azimuth of 90.7 prints as heading=90.
		assertTrue(record(0, 0, ap("a", -40)).getLastFingerprint().contains("heading=90"));
		started.pause().stop();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void recordStoresOneFingerprintOfItsScanAndTurnsWifiOn()
	{
		started.setup();
		// With no access points, hear clears the scan results and just returns the manager, here
		// to switch Wi-Fi off.
		hear().setWifiEnabled(false);
		new Bridge().setLevel(2);
		Bridge bridge = record(3.7f, -1.2f, ap("a", -40), ap("b", -71));
		// A later scan with other results must leave the count at 1.
		hear(ap("c", -50)).startScan();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, act.fingerprints.size());
		assertEquals(2, bridge.getLevel());
		assertArrayEquals(new float[] {3.7f, -1.2f}, bridge.getRecord(), 0);
		// The coordinates 3.7 and -1.2 print as 3 and -1.
		assertEquals("x=3 y=-1 level=2 heading=0 [a -40, b -71]", bridge.getLastFingerprint());
		assertEquals("PluginObject.SetLeftText: Recorded Fingerprints: 1", unity(2));
		assertEquals("PluginObject.SetRightText: " + bridge.getLastFingerprint(), unity(3));
		assertEquals(WifiManager.WIFI_STATE_ENABLED, bridge.getWifiManager());
	}

	// Positioning scans again after each scan: run tasks until one is matched.
	Fingerprint nextPosition()
	{
		act.position = null;
		// At most nine tasks, so a position that never comes gives null instead of looping
		// forever.
		for (int n = 0; act.position == null && n < 9; n++)
		{
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return act.position;
	}

	@Test
	public void positioningMatchesEachScanUntilCleared()
	{
		started.setup();
		record(0, 0, ap("a", -40), ap("b", -80));
		record(5, 5, ap("a", -80), ap("b", -40));
		// Nearer, but for access points that one side alone hears.
		record(6, 6, ap("a", -75), ap("b", -45), ap("d", -30));
		record(7, 7, ap("a", -75));
		// Ties with the second.
		record(8, 8, ap("a", -80), ap("b", -40));
		hear(ap("a", -75), ap("b", -45));
		act.setPositioning(true);
		// For a -75, b -45 the sums are 2450, 50, 4900, 3025 and 50, so the earlier of the tied
		// pair wins.
		assertSame(act.fingerprints.get(1), nextPosition());
		hear(ap("a", -45), ap("b", -75));
		// Now the sums are 50, 2450, 6700, 1525 and 2450.
		assertSame(act.fingerprints.get(0), nextPosition());
		act.setPositioning(false);
		// With positioning off, this scan, which would match the second record, leaves the last
		// position unchanged.
		hear(ap("a", -75), ap("b", -45)).startScan();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(act.fingerprints.get(0), act.position);
	}
}
