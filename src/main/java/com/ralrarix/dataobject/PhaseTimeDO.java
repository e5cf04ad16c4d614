package com.ralrarix.dataobject;

/**
 * One phase of the day from the server: phase, duration, start and stop time and day type.
 */
public class PhaseTimeDO {

	private int phase;
	private int duration;
	private int startTime;
	private int stopTime;
	private int dayType;

	public int getPhase() {
		return phase;
	}

	public int getDuration() {
		return duration;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getStopTime() {
		return stopTime;
	}

	public int getDayType() {
		return dayType;
	}

}
