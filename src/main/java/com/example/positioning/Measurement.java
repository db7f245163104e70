/*
 * Pairs a BSSID with its level; toString gives the "bssid level" form fingerprints print.
 */
package com.example.positioning;

// One access point heard in a scan, with its level in dBm.
public class Measurement
{
	final String	bssid;
	final int		level;

	public Measurement(String bssid, int level)
	{
		this.bssid = bssid;
		this.level = level;
	}

	@Override
	public String toString()
	{
		return bssid + " " + level;
	}
}
