/*
 * Holds an average sleep duration as an int and wake-up and before-sleep times as unparsed
 * strings. All three fields have package access, so classes in this package can read or change
 * them without the accessors.
 */
package com.ralrarix.dataobject;

public class SSHDO {
	int avgSleepDuration;
	public int getAvgSleepDuration() {
		return avgSleepDuration;
	}
	public void setAvgSleepDuration(int avgSleepDuration) {
		this.avgSleepDuration = avgSleepDuration;
	}
	public String getWakeUpTime() {
		return wakeUpTime;
	}
	public void setWakeUpTime(String wakeUpTime) {
		this.wakeUpTime = wakeUpTime;
	}
	public String getBeforeSleepTime() {
		return beforeSleepTime;
	}
	public void setBeforeSleepTime(String beforeSleepTime) {
		this.beforeSleepTime = beforeSleepTime;
	}
	String wakeUpTime;
	String beforeSleepTime;
}
