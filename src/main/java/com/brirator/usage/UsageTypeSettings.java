/*
 * Keeps two one-time flags in the preferences returned by SharedPrefs.getSbaPrefs and turns the
 * battery level into a ten-point range label.
 */
package com.brirator.usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

public class UsageTypeSettings {
	
	public static String timeBasedLabel = "Time based";
	public static String habitBasedLabel = "Habit based";

	public static void recordActionTaken (Context context, int usageType) {
		SharedPreferences pref = SharedPrefs.getSbaPrefs(context);
		// Usage type 4 sets phoneUsageTypeActionTaken and any other value sets
		// timeBasedTypeActionTaken. Each flag is written, synchronously with commit, only while it
		// is still false.
		if (usageType == 4) { 
			boolean actionTaken = pref.getBoolean("phoneUsageTypeActionTaken", false);
			if (!actionTaken ) {
				pref.edit().putBoolean("phoneUsageTypeActionTaken", true).commit();
			}
		} else {
			
			boolean actionTaken = pref.getBoolean("timeBasedTypeActionTaken", false);
			if (!actionTaken) {
				pref.edit().putBoolean("timeBasedTypeActionTaken", true).commit();
		    } 
		}
	}

	public static String getValueRangeLabel(Context context) {
		String rangeOfValues = "0-10";
		int batLevel = SignalsHelper.getBatteryLevel(context);
		// Integer division picks the bucket: 47 gives 4 and "40-50", and 100 gives 10, which
		// shares "90-100" with 9. Levels 0–9 and any value outside 10–109, such as a negative one,
		// keep "0-10".
		switch ( batLevel / 10) {
			case 1: rangeOfValues = "10-20";
				break;
			case 2: rangeOfValues = "20-30";
				break;
			case 3: rangeOfValues = "30-40";
				break;
			case 4: rangeOfValues = "40-50";
				break;
			case 5: rangeOfValues = "50-60";
				break;
			case 6: rangeOfValues = "60-70";
				break;
			case 7: rangeOfValues = "70-80";
				break;
			case 8: rangeOfValues = "80-90";
				break;
			case 9: case 10: rangeOfValues = "90-100";
				break;
		
			}
		return rangeOfValues;
	}
	
}
