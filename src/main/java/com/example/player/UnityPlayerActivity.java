/*
 * Collects Wi-Fi fingerprints for a Unity scene and keeps a position estimate from them.
 * recordFingerprint obtains the Wi-Fi service, stores the coordinates, sets the record flag and
 * starts a scan. When scan results arrive, WifiReceiver builds a fingerprint from those
 * coordinates, the current level and the compass heading, stores it once and reports the count to
 * Unity. While positioning is on, each result set is matched against the stored fingerprints and
 * another scan is started, forming a loop. The compass listener is registered in onResume and
 * removed in onStop.
 */
package com.example.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.example.positioning.DistanceReasoner;
import com.example.positioning.Fingerprint;
import com.example.positioning.Measurement;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity
{
	SensorManager man;
	private final SensorEventListener listener = new SensorEventListener()
	{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			switch (event.sensor.getType())
			{
			case Sensor.TYPE_ORIENTATION:
				// values[0] of an orientation event is the azimuth in degrees, kept as the heading
				// stored with new fingerprints.
				updateOrientation(event.values[0]);
			}

		}
	};
	float			heading		= 0;
	DistanceReasoner			distanceReasoner;
	WifiManager					wifiManager;
	public volatile ArrayList<Fingerprint>	fingerprints;
	/**
	 * Latest match from positioning mode; null until the first positioning scan completes.
	 */
	public Fingerprint					position;
	WifiReceiver				wifiRec;
	boolean						record;

	boolean						positioning;
	float						record_x, record_y;
	public int							level;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.UnitySendMessage("PluginObject", "SetLeftText",
				"My Left Text");
		UnityPlayer.UnitySendMessage("PluginObject", "SetRightText",
				"My Right Text");
		fingerprints = new ArrayList<Fingerprint>();
		level = 0;

		// Registered here and removed in onDestroy, so scan broadcasts reach the receiver for the
		// activity's whole life.
		wifiRec = new WifiReceiver();
		registerReceiver(wifiRec, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		man = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		record = false;
		positioning = false;
		distanceReasoner= new DistanceReasoner();
	}

	protected void updateOrientation(float azimuth)
	{
		heading = azimuth;
	}

	public int getWifiManager()
	{
		// Needs recordFingerprint to have run first, since only it assigns wifiManager.
		return wifiManager.getWifiState();
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(wifiRec);
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		man.unregisterListener(listener);
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		List<Sensor> sensors = man
				.getSensorList(Sensor.TYPE_ORIENTATION);

		// Without an orientation sensor, heading stays 0 for every fingerprint.
		if (!sensors.isEmpty())
		{
			Sensor compass = sensors.get(0);
			man.registerListener(listener, compass,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		else
		{
			Log.e(UnityPlayerActivity.class.getName(),
					"Error: could not retrieve any orientation information!");
		}
	}

	// Builds a fingerprint from each finished scan; stores it when recording, matches it when positioning
	class WifiReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			// Skips broadcasts until recordFingerprint has assigned wifiManager.
			if (wifiManager != null)
			{
				List<ScanResult> results = wifiManager
						.getScanResults();
				// Coordinates and heading are truncated to ints.
				Fingerprint f = new Fingerprint((int) record_x,
						(int) record_y, level, (int) heading, new ArrayList<Measurement>());
				for (ScanResult s : results)
				{
					f.measures.add(new Measurement(s.BSSID, s.level));
				}
				if (record)
				{
					fingerprints.add(f);
					// Cleared so later scans, such as those of the positioning loop, are not
					// stored as well.
					record = false;
					UnityPlayer.UnitySendMessage("PluginObject",
							"SetLeftText", "Recorded Fingerprints: "
									+ fingerprints.size());
					UnityPlayer.UnitySendMessage("PluginObject",
							"SetRightText", f.toString());
				}
				if (positioning)
				{
					position = distanceReasoner.compareClosest(fingerprints, results);
					// Each result triggers the next scan, so matching repeats until positioning is
					// set false.
					wifiManager.startScan();
				}
			}
		}
	}

	public void setRecord(boolean b)
	{
		record = b;
	}

	// Starts WifiReceiver's scan loop, after recordFingerprint.
	public void setPositioning(boolean b)
	{
		positioning = b;
		if (b)
		{
			// Setting false starts nothing; the loop stops at the next result.
			wifiManager.startScan();
		}
	}
	
	public void setLevel(int i)
	{
		level = i;
	}
	
	public int getLevel()
	{
		return level;
	}

	public void recordFingerprint(float x, float y)
	{
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled())
		{
			// Switched on if off, so the scan below can run.
			wifiManager.setWifiEnabled(true);
		}
		record_x = x;
		record_y = y;
		// Set after the coordinates and before the scan, so this scan is stored with them.
		record = true;
		wifiManager.startScan();
	}
}
