package com.brirator.fixedtime;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

/**
 * Formats the date and the time of a fixed time alert for display. The time pattern follows
 * the device's 24-hour setting, read when the object is built.
 */
public class AlertDateFormatter {

	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;

	public AlertDateFormatter(Context context) {
		dateFormat = new SimpleDateFormat("d MMM");
		if (DateFormat.is24HourFormat(context)) {
			timeFormat = new SimpleDateFormat("H:mm");
		} else {
			timeFormat = new SimpleDateFormat("h:mm a");
		}
	}

	public String formatDate(FixedTimeAlert alert) {
		return formatDate(alert.getDate());
	}

	public String formatTime(FixedTimeAlert alert) {
		return formatTime(alert.getDate());
	}

	public String formatDate(long millis) {
		return dateFormat.format(millis);
	}

	public String formatTime(long millis) {
		return timeFormat.format(millis);
	}
}
