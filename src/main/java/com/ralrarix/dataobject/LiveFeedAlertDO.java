/*
 * Holds one alert record as a plain mutable bean: a start and stop time of day, an alert type
 * code, a text content, a user id, a workday code, slot and total counts and a battery usage
 * figure. Nothing is validated or derived, so unset fields stay null or zero, and toString prints
 * every field for logging.
 */
package com.ralrarix.dataobject;

import java.sql.Time;

public class LiveFeedAlertDO {

	/**
	 * java.sql.Time is a time-of-day type, so the window carries no date, and nothing checks that
	 * stopTime comes after startTime.
	 */
	private Time startTime;
	private Time stopTime;
	private int alertType;
	private String content;
	private int userId;
	/**
	 * Kept as an int rather than a boolean; any numeric code is accepted.
	 */
	private int isAWorkday;
	private int slot_count;
	private int total_count;
	private float batteryUsage;
	
	public Time getStartTime() {
		return startTime;
	}
	
	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}
	
	public Time getStopTime() {
		return stopTime;
	}
	
	public void setStopTime(Time stopTime) {
		this.stopTime = stopTime;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getAlertType() {
		return alertType;
	}
	
	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	
	public int getIsAWorkday() {
		return isAWorkday;
	}
	
	public void setIsAWorkday(int isAWorkday) {
		this.isAWorkday = isAWorkday;
	}
	
	public int getSlot_count() {
		return slot_count;
	}
	
	public void setSlot_count(int slot_count) {
		this.slot_count = slot_count;
	}
	
	public int getTotal_count() {
		return total_count;
	}
	
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	
	/**
	 * Lists all nine fields, including content and batteryUsage, whose accessors sit below it; a
	 * null time or content prints as "null".
	 */
	@Override
	public String toString() {
		return "LiveFeedAlertDO [startTime=" + startTime + ", stopTime="
				+ stopTime + ", content=" + content
				+ ", userId=" + userId + ", alertType=" + alertType
				+ ", isAWorkday=" + isAWorkday + ", slot_count=" + slot_count
				+ ", total_count=" + total_count + ", batteryUsage="
				+ batteryUsage + "]";
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public float getBatteryUsage() {
		return batteryUsage;
	}
	
	public void setBatteryUsage(float batteryUsage) {
		this.batteryUsage = batteryUsage;
	}
	
	
}
