/*
 * Handles the second button of the reminder tile. For type 27 it pushes the sleep alarm later,
 * refreshes the tile's subheading and hides the button. For every other type it turns the setting
 * off, deletes bulletins of social type 21 and logs a no action.
 */
package com.brirator.views;

import android.content.SharedPreferences;
import android.view.View;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.adapters.TileViewHolder;
import com.brirator.ssh.SshSleepManager;

import java.util.Calendar;
import java.util.HashMap;

class RemindExtendClickListener implements View.OnClickListener {
	final RemindTile tile;
	final int tileType;
	final TileViewHolder viewHolder;

	RemindExtendClickListener(RemindTile tile, int tileType, TileViewHolder viewHolder) {
		this.tile = tile;
		this.tileType = tileType;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		
		// time to sleep tile: extend the sleep reminder
		if(tileType == 27){
			
			Calendar calendar = Calendar.getInstance();
			long curTime = calendar.getTimeInMillis();
			// Writing offsetTime as T, the alarm is set for now plus 2T, while getSleepMessage
			// below adds another T to the time it is given.
			long nextTime = curTime + SshSleepManager.offsetTime + SshSleepManager.offsetTime;
			calendar.setTimeInMillis(nextTime);
			
			AlarmScheduler alarmScheduler = new AlarmScheduler(tile.context);
			alarmScheduler.scheduleSleepTime(calendar);
			
			tile.extendSleepNotification(tile.context);
			String timeToSleepString =  tile.getSleepMessage(nextTime);
			viewHolder.subHeadingTextView.setText(timeToSleepString);
			viewHolder.secondButton.setVisibility(View.GONE);
			
			SharedPreferences prefers = SharedPrefs.getSshContentPrefs(tile.context);
			// Persisting this flag lets RemindTile.bindData keep the second button hidden when the
			// tile is bound again.
			prefers.edit().putBoolean("isTileExtendedPressed", true).commit();
			
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("Action", "extend Time");
			tile.tracker.logEventWithParams(tile.context, "SSH: Time to sleep action", params);

			
		}else{
			SignalsHelper.setSettingBoolean(tile.context, "isSSHEnable", false);
			ContentDeleter.deleteBulletinsBySocialType(tile.context, 21);
			tile.tracker.logEvent(tile.context, "SSH: Tutorial tile action no");
		}

	}
}
