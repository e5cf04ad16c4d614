/*
 * Handles the first button of the reminder tile, branching on the tile type that RemindTile passed
 * in. Every press first deletes bulletins of social type 21. After that, type 25 turns the setting
 * on and opens SSHSettings, type 27 dismisses the current sleep reminder, and any other type opens
 * SSHSettings.
 */
package com.brirator.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.activity.SSHSettings;
import com.brirator.ssh.SshSleepManager;

import java.util.HashMap;

class RemindClickListener implements View.OnClickListener {
	final RemindTile tile;
	final int tileType;

	RemindClickListener(RemindTile tile, int tileType) {
		this.tile = tile;
		this.tileType = tileType;
	}

	@Override
	public void onClick(View v) {

		ContentDeleter.deleteBulletinsBySocialType(tile.context, 21);
		
		// sleep settings suggestion tile
		if(tileType == 25){
			SignalsHelper.setSettingBoolean(tile.context, "isSSHEnable", true);
			// The cast that follows requires tile.context to be an Activity; any other Context
			// throws ClassCastException there.
			tile.context.startActivity(new Intent(tile.context, SSHSettings.class));
			((Activity) tile.context).overridePendingTransition(
					R.anim.activity_bottom_to_top, R.anim.activity_zoom_out);
			tile.tracker.logEvent(tile.context, "SSH: Tutorial tile action yes");
			
		// time to sleep tile
		}else if(tileType == 27){
			SharedPreferences prefs = SharedPrefs.getSshContentPrefs(tile.context);
			// commit() writes synchronously, so the flag is stored before the alarm is cancelled
			// and the sleep is rescheduled.
			prefs.edit().putBoolean("isUserSleeping", false).commit();
			
			AlarmScheduler alarmScheduler = new AlarmScheduler(tile.context);
			alarmScheduler.cancelSleepAlarm();
			
			tile.showSleepNotification(tile.context);
			// Falls back to 0 when no duration is stored, and that value is passed on to the
			// reschedule.
			int sleepDuration = prefs.getInt("userSleepingDuration", 0);
			SshSleepManager.rescheduleSleepAfterDismiss(tile.context, sleepDuration);
			
			
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("Action", "dismiss");
			tile.tracker.logEventWithParams(tile.context, "SSH: Time to sleep action", params);
			
			
		}else{
			tile.context.startActivity(new Intent(tile.context, SSHSettings.class));
			((Activity) tile.context).overridePendingTransition(
					R.anim.activity_bottom_to_top, R.anim.activity_zoom_out);
			tile.tracker.logEvent(tile.context, "SSH: Less sleep tile preferences");
		}
		
		
	
	}
}
