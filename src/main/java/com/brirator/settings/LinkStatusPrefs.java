/*
 * Stores a boolean under the given key in the SignalsSetting preferences, then sets
 * isSettingUpdated in the general preferences, so each status write also marks the settings as
 * changed.
 */
package com.brirator.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.util.SharedPrefs;

public class LinkStatusPrefs {

	public static void setLinkStatus(Context context, String account, Boolean status) {
		SharedPreferences preferences = context.getSharedPreferences("SignalsSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(account, status);
		// commit writes synchronously, so the status is saved before the update marker is set.
		editor.commit();
		markSettingUpdated(context);
	}
	
	
	private static void markSettingUpdated(Context context) {
		SharedPreferences preferences = SharedPrefs.getGeneralPrefs(context);
		preferences.edit().putBoolean("isSettingUpdated", true).commit();
	}
}
