/*
 * Decides when to raise battery alerts from a time-of-day schedule in the live-feed alerts table,
 * and publishes each alert as a notification, a type 8 bulletin row and an analytics event.
 * calculateLiveFeedAlerts checks the settings flag and looks up the current phase's alert type.
 * For type 2 it shows a time-based alert; on every call it then reads the usage of the phase two
 * hours ahead and schedules an alarm through AlarmScheduler when the projected level is 30 or
 * less. calculatePhoneUsageAlerts2 applies the same threshold of 30 to the numbers it is given.
 * Both alert paths stay silent while a charger is attached or the raw level is 5 or 2, and both
 * delete type 8 bulletins before inserting a new one.
 */
package com.ralrarix.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.BatteryManager;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.LiveFeedAlertsContract;
import com.ralrarix.notification.NotificationHelper2;
import com.brirator.R;
import com.brirator.callsnooze.CallSnoozeNotifications;
import com.brirator.usage.UsageTypeSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class BatteryAlerts {
	private static final Logger log = Logger.getLogger(BatteryAlerts.class);

	/**
	 * Reads the sticky ACTION_BATTERY_CHANGED broadcast; registerReceiver with a null receiver
	 * registers nothing and only returns the last broadcast. Only the AC, USB and wireless plug
	 * types return true; any other EXTRA_PLUGGED value, including the default 0 when the extra is
	 * absent, counts as unplugged.
	 */
	public static boolean isPluggedIn(Context context){
		 //Checking if the phone is plugged in 
		Intent chargingIntent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		boolean charging = false;

		int plugged = chargingIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		if ((plugged == BatteryManager.BATTERY_PLUGGED_AC)
				|| (plugged == BatteryManager.BATTERY_PLUGGED_USB)
				|| (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS)) {
			charging = true;
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert: Battery plug type = "+ plugged);
		}
		return charging;
	}
	
	/**
	 * Uses the same sticky intent as isPluggedIn and returns true only when the raw EXTRA_LEVEL is
	 * exactly 5 or 2. The level is not scaled by EXTRA_SCALE, so 3 or 4 return false, and a
	 * missing extra reads as 0, which also returns false.
	 */
	public static boolean isBatteryLevelAlert(Context context){
		//Checking the reported battery level
		boolean batteryStatus = false;
		Intent chargingIntent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		int level = chargingIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		if(level == 5 || level == 2) {
			batteryStatus = true;
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert: Battery Level type = "+ level);
		}
		return batteryStatus;
	}

	/**
	 * Time-based alert path. No alert is shown while charging, at a raw level of 5 or 2, or when
	 * SignalsHelper reports a level of 80 or more. Example: unplugged at level 55 alerts;
	 * unplugged at 85 does not.
	 */
	private static void showBatteryAlertIfNeeded(Context context, SimpleDateFormat sdf, Date currentDateTime) {
		if(!(isPluggedIn(context) || isBatteryLevelAlert(context))){
			int level = SignalsHelper.getBatteryLevel(context);
			if(level >= 80) {
				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: Current battery level is higher than the upper limit: Don't Show an alert");
			} else {
				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: User has NOT plugged in the charger within the phase for a Time Based Charging. Show an alert");
				// On the very first alert, showSbaNotification shows the activation text instead
				// of this heading and message.
				showSbaNotification(context, R.string.batteryAlertNotificationTimeHeading, context.getString(R.string.batteryAlertNotificationTime), UsageTypeSettings.timeBasedLabel);
				// show SBA tile with default text
				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: Deleteing entry from Bulletin Table");
				// The delete runs before the insert, so deletedRows counts bulletins left from an
				// earlier alert, and recordAlertEvent logs a non-zero count as an overlap.
				int deletedRows = ContentWriter.deleteSocialTypeEightBulletins(context);
				String tileText = buildTileSubText(context);
				// The 2 matches the event type passed to recordAlertEvent below; the usage path
				// uses 4 in both places.
				ContentWriter.insertBulletin(context, 8, tileText, 
						2, 
						String.valueOf(System.currentTimeMillis()), // SentDateTimeStamp
						null, // Contact Name 
						null, // Contact number 
						null, 
						5, // priority
						null, // media_url
						0); // duration
				recordAlertEvent(context, 2, deletedRows);
			}

		} else {
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert: User HAS plugged in the charger within the phase for a Time Based Charging. Don't Show an alert");
		}
	}

	/**
	 * Both branches use notification id 1000004. While isSbaNotificationShownFirstTime is still
	 * false, the activation heading and text are shown instead of the requested message and the
	 * flag is set. From the next call on, the given heading and message appear.
	 */
	private static void showSbaNotification(Context context, int headingStringId, String message, String scaledValue) {
		NotificationHelper2 helper = new NotificationHelper2();
		SharedPreferences sharedPref = SharedPrefs.getSbaPrefs(context);
		boolean firstTime = sharedPref.getBoolean("isSbaNotificationShownFirstTime", false);
		if (firstTime){
			helper.showNotification(context, context.getString(headingStringId), message, 1000004, scaledValue);
		}else{
			helper.showNotification(context, context.getString(R.string.sbaNotificationActivateHeading), context.getString(R.string.notificationActivate ), 1000004, "SBA Activated" );
			sharedPref.edit().putBoolean("isSbaNotificationShownFirstTime", true).commit();
		}

	}

	/**
	 * Replaces every underscore in the tile template with the current time, formatted by
	 * CallSnoozeNotifications' time format.
	 */
	private static String buildTileSubText(Context context) {
		SimpleDateFormat timeFormat = CallSnoozeNotifications.getTimeFormat(context);
		String subText = context.getString(R.string.sbaTileSubHabitUsage).replace("_", timeFormat.format(new Date()));
		return subText;
	}

	/**
	 * Stops at once unless the settings flag is true. It then finds the alert type of the phase
	 * that contains the current time for today's phase type. The lookahead and the alarm step run
	 * afterwards whatever that type is.
	 */
	public static void calculateLiveFeedAlerts(Context context) {
		if(!isBatteryAlertActive(context)) {
			if(log.isDebugEnabled())
				log.debug("Battery alert is not active. Calculation of Live Feed Alerts is stopped");
			return;
		}

		// HH:mm:ss in Locale.US produces ASCII digits in the same layout as strftime('%H:%M:%S')
		// in the SQL, e.g. 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
		Date dateToFindTimeStamp = new Date();

		int currentPhaseType = SignalsHelper.getPhaseType(context);
		int alertType = queryAlertType(context, sdf.format(dateToFindTimeStamp), String.valueOf(currentPhaseType));

		// The default 1 from queryAlertType, returned when no row matches, triggers nothing here.
		if (alertType == 2){
			showBatteryAlertIfNeeded(context, sdf, dateToFindTimeStamp);
		}

		long now = System.currentTimeMillis();
		float batteryUsage = queryBatteryUsage(context, sdf, now); 
		scheduleUsageAlarm(context, batteryUsage, now);
	}

	/**
	 * Projects the battery left after the looked-ahead phase as current level minus its usage.
	 * When the result is 30 or less, a check is scheduled 30 minutes (1,800,000 ms) ahead.
	 * Example: level 45 with usage 20 leaves 25, so an alarm is set; level 60 with usage 20 leaves
	 * 40, so none is. With no usage row, usage is 0 and only a level of 30 or less sets the alarm.
	 */
	private static void scheduleUsageAlarm(Context context, float batteryUsage, long now) {
		int currentLevel = SignalsHelper.getBatteryLevel(context);		
		float remainingBattery = currentLevel - batteryUsage;
		log.debug("Test SBA remainder = " + remainingBattery + "," + currentLevel + "," + batteryUsage);
		// the battery left after the next phase's usage is at or below 30 percent
		if(remainingBattery <= 30.0F) {
			//Setup for calculating the battery usage 30 mins from now.
			long alarmTime = now + 1800000L;
			AlarmScheduler alarmScheduler = new AlarmScheduler(context);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			log.debug("current time " + c.get(Calendar.HOUR_OF_DAY) + ", " + c.get(Calendar.MINUTE));
			c.setTimeInMillis(alarmTime);
			log.debug("start time " + c.get(Calendar.HOUR_OF_DAY) + ", " + c.get(Calendar.MINUTE));

			alarmScheduler.scheduleBatteryAlert(alarmTime, batteryUsage, currentLevel);
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert: Phone usage based alarm set for next phase");
		}
	}

	/**
	 * Gives tomorrow's workday flag from the calendar alone: 0 when tomorrow is Saturday or
	 * Sunday, otherwise 1. Example: on Friday the result is 0, and on Sunday it is 1. Adding to
	 * DAY_OF_WEEK moves the date forward a day across week and month ends.
	 */
	private static int nextDayWorkdayFlag() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		if(day == Calendar.SUNDAY || day == Calendar.SATURDAY)
			return 0;
		else
			return 1;
	}

	/**
	 * Reads the battery usage of the phase that contains the time two hours from now.
	 */
	private static float queryBatteryUsage(Context context, SimpleDateFormat sdf, long now) {
		// 7,200,000 ms is two hours, and only the time of day is kept, so 23:15 looks ahead to
		// 01:15.
		Date next2hoursTime = new Date(7200000L + now);
		String next2hoursCurrentTime = sdf.format( next2hoursTime );

		int currentPhaseType;
		Calendar currentTime = Calendar.getInstance();
		// From 22:00 on, the two-hour lookahead falls on the next day, so tomorrow's workday flag
		// replaces today's phase type.
		if(currentTime.get(Calendar.HOUR_OF_DAY) >= 22)
			currentPhaseType = nextDayWorkdayFlag();
		else
			currentPhaseType = SignalsHelper.getPhaseType(context);

		float batteryUsage = 0;						
		// Matches rows whose StartTime-to-StopTime window, compared by time of day alone, contains
		// the lookahead time, and whose IsAWorkday equals the bound flag.
		String whereClause = "strftime('%H:%M:%S', '"+ next2hoursCurrentTime +"') BETWEEN strftime('%H:%M:%S', StartTime) AND strftime('%H:%M:%S', StopTime) AND IsAWorkday = ? ";            
		String[] whereValue = {String.valueOf(currentPhaseType )};

		// No sort order is passed, so when several rows match, the first row the provider returns
		// supplies the usage.
		Cursor liveFeedAlertCursor = context.getContentResolver().query(LiveFeedAlertsContract.contentUri, new String[]{ "BatteryUsage"},whereClause,whereValue,null);
		if(log.isDebugEnabled())
			log.debug("Live Feed Alert cursor: Validating if next phase is Usage Based:  " + liveFeedAlertCursor.getCount()+ " nextPhaseTime = " + next2hoursCurrentTime + " workday = " + currentPhaseType);
		try{
			if(liveFeedAlertCursor == null || liveFeedAlertCursor.getCount() == 0)
				return 0;  // phase alert type is not Usage based
			if(liveFeedAlertCursor.moveToFirst()){
				batteryUsage = liveFeedAlertCursor.getFloat(0);
				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: Validating if next phase is Usage Based:  batteryUsage = " + batteryUsage);
				return batteryUsage;
			}
		}catch(android.database.CursorIndexOutOfBoundsException e){
			log.error("CursorIndexOutOfBoundsException: ", e );			

		} catch(NullPointerException e){
			log.error("NullPointerException: ", e );			

		}	finally{
			// Runs on every exit, including the early returns, so the cursor is closed after a
			// value, a 0 or a caught exception.
			try {
				if(liveFeedAlertCursor != null && !liveFeedAlertCursor.isClosed())
					liveFeedAlertCursor.close();
			} catch (Exception e){
				log.error("Exception while closing DB cursor for LiveFeedAlert table.: ", e );			

			}
		}
		return 0;
	}

	/**
	 * Get the type of alert for the current time
	 * @param time, current time
	 * @param isAWorkday, current time workday flag
	 * @return the alert type, 1 if none is found
	 */
	private static int queryAlertType(Context context, String time, String isAWorkday){

		//We want the row that meets the following criteria:
		//start_time <= {date_time} <= end_time
		String whereClause = "strftime('%H:%M:%S', '"+ time +"') BETWEEN strftime('%H:%M:%S', StartTime) AND strftime('%H:%M:%S', StopTime) AND IsAWorkday = ? ";            
		String[] whereValue = {isAWorkday};

		Cursor liveFeedAlertCursor = null;
		int alertType = 1;

		try{
			// Uses the same time-window match as queryBatteryUsage; with no sort order, the first
			// matching row wins when windows overlap.
			liveFeedAlertCursor = context.getContentResolver().query(LiveFeedAlertsContract.contentUri, new String[]{ "AlertType" },whereClause,whereValue,null);
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert cursor :  " + liveFeedAlertCursor.getCount()+ " currentTime = " + time + " dayType = " + isAWorkday);
			if(liveFeedAlertCursor == null || liveFeedAlertCursor.getCount() <= 0) 
				return 1;
			alertType = 1;
			if(liveFeedAlertCursor.moveToFirst()){
				alertType = liveFeedAlertCursor.getInt(0);
				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: alertType from DB = " + alertType);
				return alertType;
			}
		}catch(android.database.CursorIndexOutOfBoundsException e){
			log.error("CursorIndexOutOfBoundsException: ", e );			

		} catch(NullPointerException e){
			log.error("NullPointerException: ", e );			

		}	finally{
			try {
				if(liveFeedAlertCursor != null && !liveFeedAlertCursor.isClosed())
					liveFeedAlertCursor.close();
			} catch (Exception e){
				log.error("Exception while closing DB cursor for LiveFeedAlert table.: ", e );			

			}
		} 
		return 1;
	}

	/**
	 * Usage-based alert path, gated by the same settings flag. No alert is raised when
	 * computedUsedBattery minus usedBattery exceeds 30. Example: 70 and 25 give 45, so nothing
	 * happens; 50 and 25 give 25, which goes on to the charger and level checks.
	 */
	public static void calculatePhoneUsageAlerts2(Context context, float usedBattery, int computedUsedBattery) {
		if(!isBatteryAlertActive(context)) {
			if(log.isDebugEnabled())
				log.debug("Battery alert is not active. Calculation of Live Feed Alerts is stopped");
			return;
		}

		if(computedUsedBattery - usedBattery > 30.0F) {
			// still battery is higher than the lower limit of the phase
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert: Current battery level is higher than the lower cut-off limit: Don't Show an alert");

		} else if(!(isPluggedIn(context) || isBatteryLevelAlert(context))) {  // show SBA

			int currentBatteryLevel = SignalsHelper.getBatteryLevel(context);			

			if(log.isDebugEnabled()) {
				log.debug("Live Feed Alert: User has NOT plugged in the charger within the phase for a Phone Usage Based Alert. Show an alert");
				log.debug("Live Feed Alert: Current battery Level:  "+  currentBatteryLevel + " Compute battery: " + computedUsedBattery);
			}

			Resources res = context.getResources();
			// A current level above computedUsedBattery drops the alert and writes only a debug
			// line. Example: computed 40 with current 42 gives no alert; current 38 alerts.
			if(computedUsedBattery - currentBatteryLevel < 0) {  // computed level is below the current level
				log.debug("Test SBA compute < current " + computedUsedBattery + ", " + currentBatteryLevel);
			} else {

				// build notification text
				String notificationText = buildPhoneUsageNotificationText(res, usedBattery, currentBatteryLevel);			
				String tileText = buildPhoneUsageTileText(res, usedBattery, currentBatteryLevel);

				showSbaNotification(context, R.string.batteryAlertNotificationPhoneUsageHeading, notificationText, UsageTypeSettings.habitBasedLabel);

				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: Deleteing entry from Bulletin Table: calculatePhoneUsageAlerts()");

				int deletedRows = ContentWriter.deleteSocialTypeEightBulletins(context);

				// Insert entry into the BulletinTable to show value on the Tile					

				if(log.isDebugEnabled())
					log.debug("Live Feed Alert: Phone Usage Alert text for tile = " + tileText + " and notification = " + notificationText);
				// The usage is stored truncated and raised to at least 1: 0.6 becomes 1, and 12.9
				// becomes 12.
				int roundedBatteryUsage = (int)usedBattery;
				if (roundedBatteryUsage == 0)
					roundedBatteryUsage = 1;
				// The 4 matches the event type passed to recordAlertEvent; the tile text goes in a
				// separate argument here.
				ContentWriter.insertBulletin(context, 8, String.valueOf(roundedBatteryUsage), 
						4, 
						String.valueOf(System.currentTimeMillis()), // SentDateTimeStamp
						null, // Contact Name 
						null, // Contact number 
						tileText, 
						5, // priority
						null, // media_url
						0); // duration

				recordAlertEvent(context, 4, deletedRows);
			}

		} else {
			if(log.isDebugEnabled())
				log.debug("Live Feed Alert: User HAS plugged in the charger within the phase for a Phone Usage Based Alert. Don't Show an alert");
		}
	}

	/**
	 * Truncates current minus used and raises any result at or below 0 to 1, then puts it in place
	 * of every underscore. Example: 40 and 25.7 give 14; 20 and 23 give 1.
	 */
	private static String buildPhoneUsageTileText(Resources res, float usedBattery, int currentBatteryLevel) {
		int textBattery = (int)(currentBatteryLevel - usedBattery);
		if(textBattery <= 0)
			textBattery = 1;
		String text = res.getString(R.string.sbaTileSubPhoneUsage).replace("_", String.valueOf(textBattery));
		return text;
	}

	private static String buildPhoneUsageNotificationText( Resources res, float batteryUsageInLastHour, int currentBatteryLevel) {
		int textBattery = (int)(currentBatteryLevel - batteryUsageInLastHour);
		if(textBattery <= 0)
			textBattery = 1;
		String NotificationText = res.getString(R.string.sbaNotificationSubHeading).replace("_", String.valueOf(textBattery));; 
		return NotificationText;
	}


	/**
	 * A missing key reads as false, which makes both calculate methods return at once.
	 */
	public static boolean isBatteryAlertActive(Context context){
		SharedPreferences sharedPrefs = context.getSharedPreferences("batteryAlertPref", Context.MODE_PRIVATE);
		if(log.isDebugEnabled())
			log.debug("isBatteryAlertEnabledFromSettings(): status of shared preference SHARED_PREF_BATTERY_ALERT "+ sharedPrefs.contains("IsBatteryAlertActiveFromSettings") + " and it's value = " + sharedPrefs.getBoolean("IsBatteryAlertActiveFromSettings", false));
		return sharedPrefs.getBoolean("IsBatteryAlertActiveFromSettings",false);
	}

	public static boolean isBatteryAlertAvailable(Context context){
		SharedPreferences sharedPrefs = context.getSharedPreferences("batteryAlertPref", Context.MODE_PRIVATE);
		if(log.isDebugEnabled())
			log.debug("isBatteryAlertAvailableFromServer(): status of shared preference SHARED_PREF_BATTERY_ALERT " + sharedPrefs.contains("IsBatteryAlertAvailFromServer") + " and it's value = " + sharedPrefs.getBoolean("IsBatteryAlertAvailFromServer",false));
		return sharedPrefs.getBoolean("IsBatteryAlertAvailFromServer",false);
	}

	/**
	 * Writes any boolean key into batteryAlertPref, the file from which isBatteryAlertActive and
	 * isBatteryAlertAvailable read their keys; commit blocks until the write is stored.
	 */
	public static void setBatteryAlertPref2(Context context, String key, boolean batteryAlertActiveFromSettings) {
		if(log.isDebugEnabled())
			log.debug("setBatteryAlertPref(): Key = " + key + " value = "+ batteryAlertActiveFromSettings);
		SharedPreferences sharedPref = context.getSharedPreferences("batteryAlertPref" , Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(key, batteryAlertActiveFromSettings);
		editor.commit();		
	}

	/**
	 * Returns the Event value of the first bulletin with SocialType 8, or 0 when none is found or
	 * a cursor index error is caught.
	 */
	public static int getBatteryAlertEventType2(Context context) {
		Cursor eventTypeCursor = null;
		int eventType = 0;
		if(log.isDebugEnabled())
			log.debug("within getBatteryAlertEventType() method");

		try{
			String projection[] = {"Event"};
			String selectionString = "SocialType = ? ";
			String[] selectionArgs = {String.valueOf(8)};
			eventTypeCursor = context.getContentResolver().query(BulletinColumns.contentUri, projection, selectionString, selectionArgs, null);
			if (eventTypeCursor.getCount() > 0 && eventTypeCursor.moveToFirst()) {
				eventType = eventTypeCursor.getInt(0);
			}
		}catch(android.database.CursorIndexOutOfBoundsException e){
			log.error("CursorIndexOutOfBoundsException: getBatteryAlertEventType()", e);
		}finally{
			try {
				if(eventTypeCursor != null && !eventTypeCursor.isClosed())
					eventTypeCursor.close();
			} catch (Exception e){
				log.error("Exception: ", e);
			}
		}
		return eventType;
	}

	/**
	 * Logs one analytics session: an event named with the event type and tagged with the current
	 * battery percentage range, plus an overlap event when the delete removed any rows. It then
	 * stores the insert time and resets the swipe time to 0.
	 */
	private static void recordAlertEvent(Context context, int eventType, int deletedRows) {
		AnalyticsTracker tracker = new AnalyticsTracker();
		
		tracker.startSession(context);
		HashMap<String, String> dimensions = new HashMap<String, String>();
		dimensions.put("Battery percentage", UsageTypeSettings.getValueRangeLabel(context));
		tracker.logEventWithParams(context, "SBA: Data calculated with type: " + eventType, dimensions);
		if (deletedRows > 0)
			tracker.logEvent(context, "SBA: Overlap");
		tracker.endSession(context);
		
		SharedPreferences sharedPref = SharedPrefs.getSbaPrefs(context);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong("sbaInsertTime", System.currentTimeMillis());
		editor.putLong("sbaSwipeTime", 0);
		editor.commit();
	}

}
