package com.brirator.common.alarm;

import android.content.Context;

import com.ralrarix.alarms.AlarmScheduler;

/**
 * Run each night by the phase day change alarm. It takes down the repeating LiveFeedAlert alarm
 * when neither of its features (CPA, phone usage battery alert) is on any more; a feature can be
 * switched off while the alarm stays armed, e.g. the CPA settings dialog cancels the alarm
 * before it saves the setting off.
 */
public class AlarmKiller {

	public static void killAlarm(Context context) {
		new AlarmScheduler(context).cancelLiveFeedAlert();
	}
}
