package com.brirator.sync;

/**
 * @description: Ids sent to the server: the feature ids of the settings table
 * 				 (SettingsDO settingId) and the API ids of acknowledgements
 * 				 (AcknowledgeDO apiId). CALL_SNOOZE serves as both.
 */
public final class EventTypes {

	// Settings features
	public static final int FACEBOOK_LINK = 1;
	public static final int GOOGLE_PLUS_LINK = 2;
	public static final int NOTIFICATION_PERSIST = 3;
	public static final int SOUND = 4;
	public static final int BATTERY_ALERT = 5;
	public static final int CPA = 6;
	public static final int CALL_SNOOZE = 7;
	public static final int ATS = 8;
	public static final int WEATHER = 9;
	public static final int SSH = 10;

	// API acknowledgements
	public static final int CPA_ACTIVATED = 11;
	public static final int CPA_LOCATION_ACTIVATED = 12;
	public static final int CALL_SNOOZE_V2 = 13;
	public static final int LIVE_FEED_ALERT = 14;
	public static final int LOCATION_CONTEXT_PUSH = 15;
	public static final int SSH_FETCH = 16;

	private EventTypes() {
	}
}
