package com.brirator.ssh;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.util.SharedPrefs;

import java.util.Calendar;

/**
 * Tells whether the current time lies in the user's planned sleep period: from the time to
 * sleep calculated by SshSleepManager up to the wake-up time, both taken as times of day.
 */
public class SleepSchedule {

	public static boolean isAfterSleepTime(Context context) {
		SharedPreferences sharedPrefs = SharedPrefs.getSshContentPrefs(context);
		long timeToSleep = sharedPrefs.getLong("timeToSleepCalculted", 0);
		String wakeUpTime = sharedPrefs.getString("wakeUpTime", null);
		if (timeToSleep == 0 || wakeUpTime == null) {
			return false;
		}

		Calendar calendar = Calendar.getInstance();
		int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		calendar.setTimeInMillis(timeToSleep);
		int sleep = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		String[] hrMin = wakeUpTime.split(":");
		int wakeUp = Integer.valueOf(hrMin[0]) * 60 + Integer.valueOf(hrMin[1]);

		// the sleep period usually runs over midnight
		if (sleep <= wakeUp) {
			return now >= sleep && now < wakeUp;
		}
		return now >= sleep || now < wakeUp;
	}
}
