package com.ralrarix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.PhaseTimeContract;
import com.ralrarix.db.SequenceIdContract;
import com.ralrarix.db.SyncTimestampContract;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.notification.NotificationSelector;
import com.brirator.R;
import com.brirator.activity.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The Class SignalsHelper.
 * Includes various utilities using across the app.
 * 
 */
public class SignalsHelper {

	/** The logger. */
	private static final Logger logger = Logger.getLogger(SignalsHelper.class);

	/**
	 * Gets the battery level.
	 * 
	 * @param context
	 *            the context
	 * @return the battery level
	 */
	public static int getBatteryLevel(Context context) {

		Intent batteryStatus = null;
		int level = -1;
		try {
			// A null receiver returns the last sticky battery intent without registering anything.
			batteryStatus = context.getApplicationContext().registerReceiver(
					null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if ((batteryStatus.getExtras() == null)
					&& !batteryStatus.hasExtra(BatteryManager.EXTRA_LEVEL))
				return level;
			int batteryLevel = batteryStatus.getIntExtra(
					BatteryManager.EXTRA_LEVEL, -1);
			// Held as a double so the division is not integer division, e.g. level 45 of scale 50
			// gives 90 rather than 0.
			double batteryScale = batteryStatus.getIntExtra(
					BatteryManager.EXTRA_SCALE, -1);

			// The level stays -1 when either extra is missing or negative, and any exception also
			// leaves -1.
			if (batteryLevel >= 0 && batteryScale > 0)
				level = (int) (100 * (batteryLevel / batteryScale));
		} catch (Exception e) {
			logger.error("Exception: ", e);
		}

		return level;
	}

	/**
	 * Gets the user id.
	 * 
	 * @param context
	 *            the context
	 * @return the user id
	 */
	public static int getUserId(Context context) {
		SharedPreferences userIdPref = context.getSharedPreferences("UserId",
				Context.MODE_PRIVATE);
		// 0 means no user is stored, and schedulePhaseAlarm skips the notification on 0.
		return userIdPref.getInt("USERID", 0);

	}

	/**
	 * Checks if is phone type none.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is phone type none
	 */
	public static boolean isPhoneTypeNone(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = telephony.getPhoneType();

		if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
			return true;
		return false;
	}

	/**
	 * Checks if is service running.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is service running
	 */
	public static boolean isServiceRunning(Context context) {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		try {

			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				// Matches on the fully qualified class name, so renaming or moving that service
				// changes the result.
				if ("com.ralrarix.one.Service.MainServiceAlwaysActive"
						.equals(service.service.getClassName())) {
					isServiceRunning = true;
					break;
				}
			}
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return isServiceRunning;
	}

	/**
	 * Gets the device id.
	 * 
	 * @param context
	 *            the context
	 * @return the device id
	 */
	public static String getDeviceId2(Context context) {

		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Falls back to Build.SERIAL when the telephony manager gives no device id.
		return deviceId == null ? Build.SERIAL : deviceId;
	}

	/**
	 * Check time stamp of the latest message.
	 * 
	 * @param context
	 * @return difference in minutes
	 */
	public static long getMinutesSinceLastRecord(Context context) {
		Cursor cursor = null;
		long min = 0;

		try {

			// The aggregate yields one row holding the newest DateTime, which is read as epoch
			// milliseconds.
			cursor = context.getContentResolver().query(SyncTimestampContract.contentUri, new String[] {"MAX(DateTime)" }, null, null,
					null);

			cursor.moveToFirst();
			long latestTime = cursor.getLong(0);
			long curTime = System.currentTimeMillis();
			// Integer division drops partial minutes, e.g. 150000 ms gives 2.
			min = (curTime - latestTime) / (1000 * 60);

		} catch (CursorIndexOutOfBoundsException e) {
			logger.error(" CursorIndexOutOfBoundsException ," + e);

		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

			} catch (Exception e) {
				logger.error("Exception: " + e);

			}
		}

		// Returns 0 when no row could be read, the same value as a record from this minute.
		return min;
	}

	/**
	 * Gets the user name.
	 * 
	 * @param context
	 *            the context
	 * @return the user name
	 */
	public static String getUserName(Context context) {

		SharedPreferences userIdPref = context.getSharedPreferences("UserId",
				Context.MODE_PRIVATE);
		return userIdPref.getString("NAME", "NA");
	}

	/**
	 * Gets the sync time.
	 * 
	 * @param context
	 *            the context
	 * @return the sync time
	 */
	public static int getSyncTime(Context context) {

		SharedPreferences userIdPref = context.getSharedPreferences("SyncTime",
				Context.MODE_PRIVATE);
		return userIdPref.getInt("TIME", 0);
	}

	/**
	 * Gets the table value.
	 * 
	 * @param context
	 *            Application Context
	 * @param tableName
	 *            to get the value for
	 * @return the table value
	 */
	public static int getTableValue(Context context, String tableName) {
		Cursor c = null;
		int sequenceNumber = 0;
		try {

			c = context.getContentResolver().query(SequenceIdContract.contentUri, null, "TableName = ? ",
					new String[] { tableName }, null);

			c.moveToFirst();
			// Reads the third column of the matched row. With no row for tableName the cursor
			// throws and 0 is returned.
			sequenceNumber = c.getInt(2);
		} catch (CursorIndexOutOfBoundsException e) {
			logger.error(" CursorIndexOutOfBoundsException ," + e);

		} finally {
			try {
				if (c != null && !c.isClosed()) {
					c.close();
				}

			} catch (Exception e) {
				logger.error("Exception: " + e);

			}
		}
		return sequenceNumber;

	}

	/**
	 * Gets the phase duration.
	 * 
	 * @param context
	 *            the context
	 * @return the phase duration
	 */
	public static int getPhaseDuration(Context context) {
		int duration = 0;
		SharedPreferences userIdPref = context.getSharedPreferences(
				"phaseToggle", Context.MODE_PRIVATE);
		// Defaults to 5 minutes when no duration has been stored.
		duration = userIdPref.getInt("PHASETIME", 5);
		if (logger.isDebugEnabled())
			logger.debug("Phase duration from pref: " + duration);

		// The stored value is only the base. Each call returns a fresh value up to 5 minutes
		// later, so two calls can differ.
		duration = randomizePhaseMinute(duration);

		return duration;

	}

	/**
	 * Schedule phase alarm.
	 * 
	 * @param context
	 *            the context
	 */
	public static void schedulePhaseAlarm(Context context) {
		Cursor cursor = null;
		String startTime = "";
		int duration = 5;
		SharedPreferences phaseTogglePref = context.getSharedPreferences("phaseToggle",
				Context.MODE_PRIVATE);
		// An unset phase type becomes the string "-1" and is still passed to the query.
		String type = Integer.toString((phaseTogglePref.getInt("PHASETYPE", -1)));
		
		AlarmScheduler alarmManger = new AlarmScheduler(context);
		// The day-change alarm is set before the query, so it is scheduled even when no phase
		// matches.
		alarmManger.startDayChange();

		String currentTime = new SimpleDateFormat("HHmm", Locale.getDefault())
				.format(new Date());
		
		if(logger.isDebugEnabled())
			logger.debug("Phase duration current time to calculate  = " + currentTime + " Day type: " +type);

		try {
			// Times are compared as "HHmm" text, which orders correctly only because both sides
			// are four zero-padded digits, e.g. "0930" < "1200". The matched row is the one whose
			// start is at or before now and whose stop is after now, for the stored day type.
			cursor = context.getContentResolver().query(PhaseTimeContract.contentUri,
					new String[] { "Duration", "StopTime" },
					"StartTime <= ? AND DayType = ? AND StopTime > ? ",
					new String[] { currentTime, type, currentTime }, null);
			
			if(logger.isDebugEnabled())
				logger.debug("Phase cursor count:  " + cursor.getCount() );

			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) 
				{
					duration = cursor.getInt(0);
					// Column 1 is StopTime, so startTime holds the stop time of the current phase,
					// and that is what the notification shows as its summary.
					startTime = cursor.getString(1);

					if (logger.isDebugEnabled())
						logger.debug("Phase Alram: start time" + startTime);

					// The HHmm stop time is stored as an integer, e.g. 1430 gives hour 14 and
					// minute 30, and 800 gives hour 8.
					alarmManger.schedulePhaseChange(
							cursor.getInt(1) / 100, 
							cursor.getInt(1) % 100);
				}
			}   

		} catch (CursorIndexOutOfBoundsException e) 
		{
			logger.error("CursorIndexOutOfBoundsException: ", e);
			// Fall back to the default duration
			duration = 5;
		} catch (NullPointerException e) 
		{
			logger.error("CursorIndexOutOfBoundsException: ", e);
			duration = 5;
		} 

		finally
		{
			try 
			{
				SharedPreferences.Editor editor = phaseTogglePref.edit();
				// This runs on every path, so PHASETIME becomes 5 whenever no phase row matched or
				// the query failed. The next getPhaseDuration starts from that value.
				editor.putInt("PHASETIME", duration);
				editor.commit();
				
				// Notifies only when a phase type is stored, a user id is nonzero and a row
				// matched; startTime stays empty otherwise.
				if(phaseTogglePref.getInt("PHASETYPE", -1) != -1 && getUserId(context)!= 0 && !startTime.isEmpty())
					showPhaseNotification(context, startTime, duration);
				
				if (cursor != null && !cursor.isClosed())
					cursor.close();

			} 
			catch (Exception e) 
			{
				logger.error("Exception: ", e);
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Show phase notification.
	 * 
	 * @param context the context
	 * @param startTime the start time
	 * @param duration the duration
	 */
	private static void showPhaseNotification(Context context, String startTime, int duration)
	{
		NotificationSelector nSelect = new NotificationSelector(context);

		SparseIntArray data = nSelect.buildForMinutes(duration);

		if (data != null)
		{
			String type  = null;
			String notificationTxt =  context.getString(data.get(nSelect.subHeaderKey));

			if(logger.isDebugEnabled())
			{
				logger.debug("Phase Notification not null" + context.getString(data.get(1))); 
				logger.debug("is Big Type: "  + nSelect.isGrouped());
				logger.debug("names: "  + nSelect.getContents());
				logger.debug("Silent notification: type" + data.get(0));
			}
			// Key 0 holds the notification kind. Kinds 2 and 3 append the time, and kind 4 appends
			// time and minutes only to non-empty text. Any other kind leaves type null.
			switch (data.get(0)) 
			{
			case 1:
				type = "bday";
				break;
			case 2:
				type = "missed call";
				notificationTxt = notificationTxt + " " + nSelect.getTime() ;
				break;
			case 3:
				type = "call return";
				notificationTxt = notificationTxt + " " + nSelect.getTime() ;
				break;
			case 4:

				type = "reminder free Time";
				if (notificationTxt.length() > 0) 
				{
					notificationTxt = notificationTxt + " "
							+ nSelect.getTime() + " "
							+ context.getString(R.string.minsSmall);
				}
				break;
			case 5:
				type = "cpa";
				break;
			default:
				break;
			}   

			nSelect.setSummary(startTime);
			
			NotificationHelper2 nHelper = new NotificationHelper2();
			int notificationCount = nSelect.getNotificationCount();
			
			String subHeader = "";
			
			// A count of 0 or 1 is shown as " 1 task", while 3 gives "3 tasks".
			if (notificationCount > 1) { // If number is greater than 1, append
				subHeader = notificationCount + " "
						+ context.getString(R.string.tasks);
				
			} else { // otherwise show as "1 Task"
				subHeader = " 1 " + context.getString(R.string.task);
				
			}
			// Grouped notifications show the contents list; the single form opens SplashScreen
			// when tapped.
			if (nSelect.isGrouped())
			{
				nHelper.showSilentBigTextNotification(context,
						nSelect.getHeadline(), 90000,
						data.get(nSelect.iconKey), nSelect
						.getContents(), subHeader, "", type);
			} 
			else
			{
				// Show  the notification
				Intent notificationIntent = new Intent(context,
						SplashScreen.class);
				nHelper.showSilentIntentNotification(context,
						nSelect.getHeadline(), 90000,
						data.get(nSelect.iconKey), notificationTxt,
						subHeader, notificationIntent, type);
			} 
		}
	}

	/**
	 * Gets the phase type.
	 * 
	 * @param context
	 *            the context
	 * @return the phase type
	 */
	public static int getPhaseType(Context context) {
		int type = -1;
		SharedPreferences userIdPref = context.getSharedPreferences(
				"phaseToggle", Context.MODE_PRIVATE);
		type = userIdPref.getInt("PHASETYPE", -1);

		return type;

	}

	/**
	 * Randomize phase minute.
	 * Randomize minutes for phase time
	 * 
	 * @param minute
	 *            the minute
	 * @return the int
	 */
	private static int randomizePhaseMinute(int minute) {
		// Adds 0 to 5 minutes. Math.random() is below 1, so the product truncates to at most 5.
		int addingMin = (int) (Math.random() * 6);

		minute += addingMin;

		// Results of 59 or more are pulled back to 55, e.g. 56 + 4 = 60 becomes 55.
		if (minute >= 59) {
			minute = 55;
		}

		return minute;
	}

	/**
	 * Send live feeder param.
	 * 
	 * @param context
	 *            the context
	 * @param value
	 *            the value
	 * @param tag
	 *            the tag
	 */
	public static void sendLiveFeederParam(Context context, int value, int tag) {
		Intent it = new Intent();
		it.putExtra("Type", tag);
		it.putExtra("Value", value);
		it.setAction("signals.action.livefeeder.parm.change");
		context.sendBroadcast(it);

	}

	/**
	 * Gets the log level.
	 * 
	 * @param context
	 *            the context
	 * @return the log level
	 */
	public static int getLogLevel(Context context) {
		int loglevel = 0;
		SharedPreferences userIdPref = context.getSharedPreferences("logLevel",
				Context.MODE_PRIVATE);
		// Reads key "PHASETYPE" from the "logLevel" file, which is separate from the phase type
		// kept in "phaseToggle".
		loglevel = userIdPref.getInt("PHASETYPE", 0);

		return loglevel;

	}

	/**
	 * Sets the image downloaded.
	 * 
	 * @param context
	 *            the context
	 * @param downloaded
	 *            the downloaded
	 */
	public static void setImageDownloaded(Context context, boolean downloaded) {
		SharedPreferences generalPrefs = context.getSharedPreferences("generalPref",
				Context.MODE_PRIVATE);
		Editor prefsEditor = generalPrefs.edit();
		prefsEditor.putBoolean("IsImageDowloaded", downloaded);
		prefsEditor.commit();

	}

	/**
	 * Checks if is image downloaded.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is image downloaded
	 */
	public static boolean isImageDownloaded(Context context) {
		SharedPreferences generalPrefs = context.getSharedPreferences("generalPref",
				Context.MODE_PRIVATE);
		return generalPrefs.getBoolean("IsImageDowloaded", false);
	}

	/**
	 * Gets the version code.
	 * 
	 * @param context
	 *            the context
	 * @return the version code
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this failure is rethrown unchecked
			// instead of returned.
			throw new RuntimeException("Could not get package name: " + e);
		}
		return versionCode;
	}

	/**
	 * Gets the session count.
	 * 
	 * @param activity
	 *            the activity
	 * @return the session count
	 */
	public static int getSessionCount(Context activity) {
		SharedPreferences sp = activity.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);

		int sessionCount = sp.getInt("Sessions", 0);
		return sessionCount;

	}

	/**
	 * Increment session count.
	 * 
	 * @param context
	 *            the context
	 * @return the session count
	 */
	public static int incrementSessionCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		int sessionCount = sp.getInt("Sessions", 0);

		sessionCount++;
		if (logger.isDebugEnabled())
			logger.debug("Session Count: " + sessionCount);
		SharedPreferences.Editor prefsEditor = sp.edit();
		prefsEditor.putInt("Sessions", sessionCount);
		prefsEditor.commit();

		return sessionCount;

	}

	/**
	 * Checks if is on boarding done.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if is on boarding done
	 */
	public static boolean isOnBoardingDone(Context activity, int type) {
		SharedPreferences sp = activity.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);

		// On-boarding flags are keyed by the type's decimal string, e.g. "4", in the same file as
		// counters such as "Sessions".
		return sp.getBoolean(String.valueOf(type), false);
	}

	/**
	 * Checks if is on boarding deleted.
	 * 
	 * @param context
	 *            the context
	 * @param type
	 *            the type
	 * @return true, if is on boarding deleted
	 */
	public static boolean isOnBoardingDeleted(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("onBoardingDelete", Context.MODE_PRIVATE);

		return sp.getBoolean(String.valueOf(type), false);

	}

	/**
	 * Sets the on boarding deleted.
	 * 
	 * @param context
	 *            the new on boarding deleted
	 */
	public static void setOnBoardingDeleted(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("onBoardingDelete", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(String.valueOf(type), true);
		editor.commit();
	}

	/**
	 * Sets the on boarding done.
	 * 
	 * @param activity
	 *            the activity
	 * @param type
	 *            the type
	 */
	public static void setOnBoardingDone(Context activity, int type) {
		SharedPreferences sp = activity.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(String.valueOf(type), true);
		editor.commit();
	}

	/**
	 * Count onBoarding Insert if it is a Facebook or
	 * Google+
	 * Increment the insert count.
	 * 
	 * @param context
	 *            the context
	 * @param type
	 *            the type
	 */
	public static void incrementInsertCount(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Type 4 counts toward FBInsertCount; every other type counts toward G+InsertCount.
		if(type == 4)
		{
			int count = sp.getInt("FBInsertCount", 0);
			editor.putInt("FBInsertCount", ++count);
		}
		else
		{
			int count = sp.getInt("G+InsertCount", 0);
			editor.putInt("G+InsertCount", ++count);
		}

		editor.commit();
	}

	/**
	 * Gets the insert count of particular type.
	 * 
	 * @param context
	 *            the context
	 * @param type
	 *            the type
	 * @return the insert count
	 */
	public static int getInsertCount(Context context, int type)
	{
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		int count = 0;
		if(type == 4)
			count = sp.getInt("FBInsertCount", 0);
		else
			count = sp.getInt("G+InsertCount", 0);

		return count;
	}
	/**
	 * Checks if is rated.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is rated
	 */
	public static boolean isRated(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);

		return sp.getBoolean("ISRated", false);
	}


	/**
	 * Sets the rated.
	 * 
	 * @param context
	 *            the context
	 * @param value
	 *            the value
	 */
	public static void setRated(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("ISRated", value);
		editor.commit();
	}

	/**
	 * Gets the rating tile count.
	 * 
	 * @param context
	 *            the context
	 * @return the rating tile count
	 */
	public static int getRatingTileCount(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);

		return sp.getInt("RatingTileCount", 0);
	}

	/**
	 * Increment rating tile count.
	 * 
	 * @param context
	 *            the context
	 */
	public static void incrementRatingTileCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		int count = sp.getInt("RatingTileCount", 0);
		editor.putInt("RatingTileCount", ++count);
		editor.commit();
	}


	/**
	 * Gets the reminder count.
	 * 
	 * @param context
	 *            the context
	 * @return the reminder count
	 */
	public static int getReminderCount(Context context) 
	{
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		return sp.getInt("ReminderCount", 0);
	}

	/**
	 * Reset reminder count to 1
	 * 
	 * @param context
	 *            the context
	 */
	public static void resetReminderCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("ReminderCount", 1);
		editor.commit();
	}

	
	/**
	 * Gets the setting boolean value.
	 * 
	 * @param context
	 *            the context
	 * @param key
	 *            the key
	 * @param defaultVal
	 *            the default val
	 * @return the setting boolean
	 */
	public static boolean getSettingBoolean(Context context, String key, boolean defaultVal) {
		SharedPreferences flairPrefs = context.getSharedPreferences("SignalsSetting",
				Context.MODE_PRIVATE);
		return flairPrefs.getBoolean(key, defaultVal);
	}

	/**
	 * Sets the setting boolean.
	 * 
	 * @param context
	 *            the context
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public static void setSettingBoolean(Context context, String key,boolean value) {
		SharedPreferences flairPrefs = context.getSharedPreferences("SignalsSetting",
				Context.MODE_PRIVATE);
		Editor editorflairPrefs = flairPrefs.edit();
		editorflairPrefs.putBoolean(key, value);
		editorflairPrefs.commit();
		// Also sets isSettingUpdated in general prefs after every setting write.
		SharedPrefs.getGeneralPrefs(context).edit().putBoolean("isSettingUpdated", true).commit();
	}

	/**
	 * Sets the isLink status for Fb or Google+ in Signals Settings pref file.
	 * 
	 * @param type
	 * 
	 * 
	 * @param context
	 *            Context
	 */
	public static void linkSocialAccount(int type, Context context)
	{
		int socialType = 0;

		// Link type 1 maps to on-boarding type 4 and anything else to 5, matching the types
		// counted by incrementInsertCount.
		if(type == 1)
		{
			setSettingBoolean(context, "FbLinkStatus", true);
			socialType = 4;
		}
		else
		{
			setSettingBoolean(context, "Google+LinkStatus", true);
			socialType = 5;
		}
		// Then mark that on-boarding tile as done
		setOnBoardingDone(context, socialType);
		//then delete that tile
		ContentDeleter.deleteBulletinsBySocialTypeAndEvent(context, 25, socialType);

	}

	/**
	 * Gets the fb access token.
	 * 
	 * @param context
	 *            the context
	 * @return the fb access token
	 */
	public static String getFbAccessToken(Context context) {

		SharedPreferences userIdPref = context.getSharedPreferences("generalPref",
				Context.MODE_PRIVATE);
		return userIdPref.getString("FbAccessToken", null);
	}

	public static boolean isPackageInstalled(Context mContext,
			String packagename) {

		PackageManager pm = mContext.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	public static boolean hasMultipleDevices(Context context)
	{
		return SharedPrefs.getGeneralPrefs(context).getBoolean("isUserHasMultipleDevice", false);
	}

	/**
	 * Apply stored locale.
	 * Method to apply the stored locale of  the device.
	 * 
	 * @param context
	 *            the context
	 */

	public static void applyStoredLocale (Context context)
	{
		SharedPreferences pref =  context.getSharedPreferences("SignalsSetting",
				Context.MODE_PRIVATE);

		String currentLang = context.getResources().getConfiguration().locale.getLanguage();

		// With no stored locale the current language is used, so nothing changes.
		String systemLang = pref.getString("SystemLocale", currentLang.toString());

		// A locale built from a language alone prints as that code, e.g. "en", so it can be
		// compared with currentLang below.
		Locale mLocale = new Locale(systemLang);

		if(logger.isDebugEnabled())
			logger.debug("Language Locale: " + currentLang);
		// If it is already set
		if(currentLang !=null && currentLang.equals(mLocale.toString()))
		{
			if(logger.isDebugEnabled())
				logger.debug("Language Already correct language set with locale" + currentLang);

		}
		else
		{
			// Sets both the JVM default locale and the application resources. The new
			// Configuration carries only the locale.
			Locale.setDefault(mLocale);
			Configuration mConfig = new Configuration();
			mConfig.locale = mLocale;
			context.getApplicationContext().getResources().updateConfiguration(
					mConfig, context.getResources().getDisplayMetrics());

			if(logger.isDebugEnabled())
				logger.debug("Language set");
		}

	}
}
