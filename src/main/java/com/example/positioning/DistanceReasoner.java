/*
 * Matches a live Wi-Fi scan against stored fingerprints by summing squared level differences per
 * BSSID.
 */
package com.example.positioning;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistanceReasoner
{
	// The earliest of the stored fingerprints closest to the scan in signal space, or null. An
	// access point heard on one side only counts as -100 dBm on the other.
	public Fingerprint compareClosest(ArrayList<Fingerprint> fingerprints, List<ScanResult> results)
	{
		// A BSSID repeated in the scan keeps its last level.
		Map<String, Integer> scan = new HashMap<String, Integer>();
		for (ScanResult s : results)
		{
			scan.put(s.BSSID, s.level);
		}
		Fingerprint closest = null;
		double best = Double.MAX_VALUE;
		for (Fingerprint f : fingerprints)
		{
			// A fresh copy for each fingerprint, because removals mark shared access points; what
			// remains is heard live only.
			Map<String, Integer> live = new HashMap<String, Integer>(scan);
			double sum = 0;
			for (Measurement m : f.measures)
			{
				Integer level = live.remove(m.bssid);
				// E.g. stored -40 that the scan lacks adds (-40+100)² = 3600.
				sum += Math.pow(m.level - (level == null ? -100 : level), 2);
			}
			for (int level : live.values())
			{
				sum += Math.pow(level + 100, 2);
			}
			if (sum < best)
			{
				best = sum;
				closest = f;
			}
		}
		return closest;
	}
}
