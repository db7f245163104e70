/*
 * Passes level, recorded coordinates, Wi-Fi state and fingerprint calls through to the Unity
 * activity captured at construction.
 */
package com.example.player;

import com.unity3d.player.UnityPlayer;

public class Bridge
{
	UnityPlayerActivity	act = (UnityPlayerActivity) UnityPlayer.currentActivity;

	public int getLevel()
	{
		return act.getLevel();
	}

	public void setLevel(int i)
	{
		act.setLevel(i);
	}

	public float[] getRecord()
	{
		return new float[] { act.record_x, act.record_y };
	}

	public int getWifiManager()
	{
		return act.getWifiManager();
	}

	public void recordFingerprint(float x, float y)
	{
		act.recordFingerprint(x, y);
	}

	public String getLastFingerprint()
	{
		// Fails when no fingerprint exists, as index size()-1 is then -1.
		return act.fingerprints.get(act.fingerprints.size()-1).toString();
	}
}
