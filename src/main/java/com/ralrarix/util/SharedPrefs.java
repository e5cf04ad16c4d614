package com.ralrarix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One place for the names of the app's private preference files.
 * Getters that share keys share a file: user, settings-state and general
 * prefs are all "generalPref"; SSH and SSH content prefs are "sshContentPref".
 * Last location prefs share "LastLats" with the location stores that open it by name.
 */
public class SharedPrefs {

	private static SharedPreferences get(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getGeneralPrefs(Context context) {
		return get(context, "generalPref");
	}

	public static SharedPreferences getUserPrefs(Context context) {
		return getGeneralPrefs(context);
	}

	public static SharedPreferences getSettingsStatePrefs(Context context) {
		return getGeneralPrefs(context);
	}

	public static SharedPreferences getAtsPrefs(Context context) {
		return get(context, "atsPref");
	}

	public static SharedPreferences getCallSnoozePrefs(Context context) {
		return get(context, "callSnoozePref");
	}

	public static SharedPreferences getCpaPrefs(Context context) {
		return get(context, "cpaPref");
	}

	public static SharedPreferences getHealthMonitorPrefs(Context context) {
		return get(context, "healthMonitorPref");
	}

	public static SharedPreferences getIntentMapPrefs(Context context) {
		return get(context, "intentMapPref");
	}

	public static SharedPreferences getLastLocationPrefs(Context context) {
		return get(context, "LastLats");
	}

	public static SharedPreferences getLocationValidPrefs(Context context) {
		return get(context, "locationValidPref");
	}

	public static SharedPreferences getSbaPrefs(Context context) {
		return get(context, "sbaPref");
	}

	public static SharedPreferences getSshContentPrefs(Context context) {
		return get(context, "sshContentPref");
	}

	public static SharedPreferences getSshPrefs(Context context) {
		return getSshContentPrefs(context);
	}
}
