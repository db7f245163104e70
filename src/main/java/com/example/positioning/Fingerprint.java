/*
 * Holds one recorded sample and its scan, which DistanceReasoner compares entry by entry.
 */
package com.example.positioning;

import java.util.ArrayList;

// What was heard at one point, level and heading.
public class Fingerprint
{
	final int							x, y, level, heading;
	public final ArrayList<Measurement>	measures;

	public Fingerprint(int x, int y, int level, int heading, ArrayList<Measurement> measures)
	{
		this.x = x;
		this.y = y;
		this.level = level;
		this.heading = heading;
		// The list is kept as passed, so the caller's later changes show here.
		this.measures = measures;
	}

	@Override
	public String toString()
	{
		return "x=" + x + " y=" + y + " level=" + level + " heading=" + heading + " " + measures;
	}
}
