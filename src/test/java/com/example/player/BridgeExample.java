/*
 * Runs a scripted session under Robolectric that prints rather than asserts: two fingerprints
 * recorded after setting level 1, the bridge's state, then the position matched to a third scan.
 */
package com.example.player;

import static com.example.player.BridgeTest.ap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

// The example: BridgeTest's helpers play Android and the radio, this the game's script.
@RunWith(RobolectricTestRunner.class)
public class BridgeExample
{
	@Test
	public void run()
	{
		// Sends Log output, Unity messages included, to the console.
		ShadowLog.stream = System.out;
		BridgeTest android = new BridgeTest();
		android.started.setup();
		Bridge bridge = new Bridge();
		bridge.setLevel(1);
		android.record(2.5f, 4, ap("ap1", -45), ap("ap2", -80));
		android.record(10.5f, 4, ap("ap1", -82), ap("ap2", -50));
		System.out.println(bridge.getLevel() + " " + Arrays.toString(bridge.getRecord()) + " "
				+ bridge.getWifiManager() + " " + bridge.getLastFingerprint());
		// Against the two recordings this scan's squared differences sum to 1781 and 34.
		android.hear(ap("ap1", -79), ap("ap2", -55));
		android.act.setPositioning(true);
		System.out.println("position: " + android.nextPosition());
		// Turning positioning off stops the rescanning that nextPosition waits on.
		android.act.setPositioning(false);
	}
}
