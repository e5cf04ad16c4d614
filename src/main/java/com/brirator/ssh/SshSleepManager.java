/*
 * Static helpers that plan the sleep flow from values in the SSH content preferences. A bedtime is
 * derived from the stored wake-up time minus a sleep duration in hours. That bedtime goes to
 * AlarmScheduler as the sleep alarm, along with a start alarm 15 minutes earlier, and is saved as
 * timeToSleepCalculted. Other steps react to the flow: they silence the ringer, set isUserSleeping
 * when the sleep notification starts, post the after-sleep notification with a matching bulletin,
 * and log each step to analytics.
 */
package com.brirator.ssh;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class SshSleepManager {
	
	private static final Logger logger = Logger.getLogger(SshSleepManager.class);
	
	/**
	 * These action names are not final, but the MESSAGE_ aliases below copy their values only
	 * once, when the class is initialized.
	 */
	public static String extendTimeAction="extendTime";
	public static String dismissAction="dismiss";
	public static String planSleepAction="planSleep";

	public static String afterSleepAction="afterSleep";
	
	public static String timeSleepAction="timeSleep";
	
	/**
	 * Bulletin type codes; typeAfterSleep and typeSleepPersist are stored as the type of the
	 * social type 21 bulletin.
	 */
	public static int typeExtendTime=1;
	public static int typeAfterSleep = 2;

	public static int typeSleepPersist = 3;

	
	/**
	 * 15 * 60 * 1000 = 900000 ms, the gap between the start alarm and bedtime.
	 */
	public static long reminderOffsetMillis=15*60*1000;//minutes before exact alarm time

	// names of the same actions and offset used by the notification receiver and the tiles
	public static final String MESSAGE_SLEEP_PERSIST_DISMISS = dismissAction;
	public static final String MESSAGE_SLEEP_PERSIST_EXTEND = extendTimeAction;
	public static final String MESSAGE_LESS_SLEEP = afterSleepAction;
	public static final String MESSAGE_SLEEP_PERSIST_TAP = timeSleepAction;
	public static final String MESSAGE_PLAN_SLEEP = planSleepAction;
	public static final long EXTEND_DURATION_MILLIS = reminderOffsetMillis;
	public static final long offsetTime = reminderOffsetMillis;
	// bulletin event of the before-sleep suggestion tile (HomeTileLoader: 21/1)
	public static final int BEFORE_SLEEP_BULLETIN = 1;
	
	/**
	 * Passes the stored beforeTimeSleep string to AlarmScheduler unchanged, which is null when it
	 * was never saved.
	 */
	public static void handleBeforeTimeSleep(Context context){
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		
		String beforeTimeSleep = sharedPrefs.getString("beforeTimeSleep", null);
		
		if(logger.isDebugEnabled()){
			logger.debug("SSH push received before time set at: "+beforeTimeSleep);
		}
		
		new AlarmScheduler(context).scheduleBeforeSleep(beforeTimeSleep);
	}
	
	/**
	 * Reads false when the flag was never stored.
	 */
	public static boolean isUserSleeping(Context context){
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		return sharedPrefs.getBoolean("isUserSleeping", false);
	}
	
	public static void onSleepDismissed(Context context, int offset){
		rescheduleSleepAfterDismiss(context, offset);
	}

	/**
	 * Adding 24 keeps the hour non-negative, and the default lenient Calendar rolls hours above 23
	 * into the next day. Example: wakeUpTime 07:30 with offset 8 gives 7 - 8 + 24 = 23, so today
	 * at 23:30, and then one more day is added. Seconds and milliseconds keep the current time's
	 * values.
	 */
	public static void rescheduleSleepAfterDismiss(Context context, int offset){
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		
		String wakeUpTime=sharedPrefs.getString("wakeUpTime", null);
		
		Calendar calendar=Calendar.getInstance();
		
		
		String[] hrMin = wakeUpTime.split(":");
		String wHours = hrMin[0];
		String wMins = hrMin[1];
		
		int wakeUpTimeHours = Integer.valueOf(wHours);
		int hourToBeSet = wakeUpTimeHours-offset+24;
		
		
		calendar.set(Calendar.HOUR_OF_DAY, hourToBeSet);
		calendar.set(Calendar.MINUTE, Integer.valueOf(wMins));
		
		long newTimeMillis= calendar.getTimeInMillis()+24*60*60*1000;

		
		if(logger.isDebugEnabled()){
			logger.debug("SSH Dismiss new time: "+hourToBeSet+" with wakeup hours: "+wakeUpTimeHours);
		}
		
		AlarmScheduler alarmScheduler = new AlarmScheduler(context);
		// The Calendar is reused. It holds bedtime for scheduleSleepTime and is then moved back by
		// reminderOffsetMillis for startSleepTime, so this order matters.
		calendar.setTimeInMillis(newTimeMillis);
		alarmScheduler.scheduleSleepTime(calendar);
		sharedPrefs.edit().putLong("timeToSleepCalculted", newTimeMillis).commit();
		

		calendar.setTimeInMillis(newTimeMillis-reminderOffsetMillis);
		alarmScheduler.startSleepTime(calendar);
	}
	
	/**
	 * Same flow as rescheduleSleepAfterDismiss, but the date comes from calculateSleepTime;
	 * handleBootUp passes the stored sleep duration as offset.
	 */
	public static void scheduleSleep(Context context, int offset){
         
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		
		String wakeUpTime=sharedPrefs.getString("wakeUpTime", null);
		
		Calendar now=Calendar.getInstance();
		
		 long newTimeMillis= calculateSleepTime(offset, wakeUpTime, now);
		
		AlarmScheduler alarmScheduler = new AlarmScheduler(context);
		now.setTimeInMillis(newTimeMillis);
		alarmScheduler.scheduleSleepTime(now);
		sharedPrefs.edit().putLong("timeToSleepCalculted", newTimeMillis).commit();
		
		//start sleep mode minutes prior to actual sleeping time
		now.setTimeInMillis(newTimeMillis-reminderOffsetMillis);
		alarmScheduler.startSleepTime(now);
	}

	/**
	 * Sets cal's hour and minute in place and returns the next bedtime in epoch millis. A negative
	 * hour gets 24 added and keeps today's date; otherwise a day is added. Examples: 07:30 with
	 * offset 8 gives -1, then 23, so today at 23:30; 07:30 with offset 6 gives 1, so tomorrow at
	 * 01:30.
	 */
	public static long calculateSleepTime(int offset, String wakeUpTime, Calendar cal){

		String[] hrMin = wakeUpTime.split(":");
		String wHours = hrMin[0];
		String wMins = hrMin[1];

		int wakeUpTimeHours = Integer.valueOf(wHours);
		int hourToBeSet = wakeUpTimeHours-offset;
		
		long newTimeMillis=cal.getTimeInMillis();
		
		if(hourToBeSet<0){
			hourToBeSet = hourToBeSet+24;
         	
			cal.set(Calendar.HOUR_OF_DAY, hourToBeSet);
			cal.set(Calendar.MINUTE, Integer.valueOf(wMins));
		
			newTimeMillis= cal.getTimeInMillis();
		} else {
			cal.set(Calendar.HOUR_OF_DAY, hourToBeSet);
			cal.set(Calendar.MINUTE, Integer.valueOf(wMins));
		
			newTimeMillis= cal.getTimeInMillis()+24*60*60*1000;
		}
		
         
		if(logger.isDebugEnabled()){
			logger.debug("SSH new time: "+hourToBeSet+" with wakeup hours: "+wakeUpTimeHours);
		}
		return newTimeMillis;
	}

	public static void handleSleepTime(Context context){
		enableSilentMode(context);
	}

	public static void enableSilentMode(Context context){
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		// Silencing stays on unless phoneSilentEnable was stored as false.
		boolean enableSshSilent = sharedPrefs.getBoolean("phoneSilentEnable", true);

		if(enableSshSilent){
			if(logger.isInfoEnabled()){
				logger.info("SSH silent turned on");
			}
			AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}		
	}

	/**
	 * Both branches need isSSHEnableFromServer and the isSSHEnable setting, which defaults to
	 * true. A stored duration of 0 sets the before-sleep alarm; any other value reschedules
	 * bedtime with that duration and clears isUserSleeping. Otherwise nothing is scheduled.
	 */
	public static void handleBootUp(Context context) {
		if(isBeforeSleepSlot(context)){
			if(logger.isInfoEnabled()){
				logger.info("SSH boot up started before sleeping slot");
			}
			handleBeforeTimeSleep(context);
		} else if(isSleepDurationSet(context)){
			if(logger.isInfoEnabled()){
				logger.info("SSH boot up started sleeping time");
			}
			scheduleSleep(context, SharedPrefs.getSshContentPrefs(context).getInt("userSleepingDuration", 0));
			SharedPrefs.getSshContentPrefs(context).edit().putBoolean("isUserSleeping", false).commit();
		}
		
	}

	private static boolean isSleepDurationSet(Context context){
		boolean isSleepDuration = false;
		
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		
		boolean isEnabledFromServer = sharedPrefs.getBoolean("isSSHEnableFromServer", false);
		
		int sleepingDuration=sharedPrefs.getInt("userSleepingDuration", 0);
		
		if(isEnabledFromServer && sleepingDuration!=0){
				isSleepDuration = SignalsHelper.getSettingBoolean(context, "isSSHEnable", true);
		}
		
		return isSleepDuration;
	}
	
	/**
	 * Mirrors isSleepDurationSet with the duration test inverted, so for the same preferences at
	 * most one of them is true.
	 */
	private static boolean isBeforeSleepSlot(Context context){
		boolean isBeforeSleep = false;
		
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);
		
		boolean isEnabledFromServer = sharedPrefs.getBoolean("isSSHEnableFromServer", false);
		
		int sleepingDuration=sharedPrefs.getInt("userSleepingDuration", 0);
		
		if(isEnabledFromServer && sleepingDuration==0){
				isBeforeSleep = SignalsHelper.getSettingBoolean(context, "isSSHEnable", true);
		}
		
		return isBeforeSleep;
	}

	/**
	 * Replaces all social type 21 bulletins with a single typeAfterSleep one, then posts a
	 * notification whose tap broadcasts afterSleepAction to SSHBrodcastReceiver.
	 */
	public static void showLessSleepNotification(Context context){
		//first remove any previous signals
				ContentDeleter.deleteBulletinsBySocialType(context, 21);

				//insert a dummy bulletin
				ContentWriter.insertBulletin(
						context,
						21,
						null,
						typeAfterSleep,
						String.valueOf(System
								.currentTimeMillis()), null, null, null,
						5, null,
						0);

				NotificationHelper2 notifyHelper = new NotificationHelper2();
				Intent baseIntent=new Intent("signals.action.ssh.action").setClass(context, SSHBrodcastReceiver.class);
				
				baseIntent.putExtra("com.brirator.notifications.MESSAGE", afterSleepAction);
					
				// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with
				// request code 550005.
				PendingIntent contentIntent=PendingIntent.getBroadcast(context, 550005, baseIntent, 
						PendingIntent.FLAG_UPDATE_CURRENT);
			
				notifyHelper.showSshNotification(context, context.getString(R.string.sshAfterSleepNotificationHeader)  ,
						context.getString(R.string.sshAfterSleepNotificationSubHeader), 100005, afterSleepAction, contentIntent);
				
				trackSshEvent(context, "SSH: Less sleep notification appeared");
	}
	
	/**
	 * Marks the user as sleeping, then shows the sleep notification with an end time 15 minutes
	 * from now.
	 */
	public static void startSleepPersist(Context context){
		SharedPreferences sharedPrefs= SharedPrefs.getSshContentPrefs(context);

		sharedPrefs.edit().putBoolean("isUserSleeping", true).commit();
		
		boolean enableSshSilent = sharedPrefs.getBoolean("phoneSilentEnable", true);

		NotificationHelper2 notifyHelper=new NotificationHelper2();
		notifyHelper.showSshSleepNotification(context, (System.currentTimeMillis()+reminderOffsetMillis), false, enableSshSilent);
		
		trackSshEvent(context, "SSH: Sleep Persist Appeared");
		
		// Below API 16 the state is also kept as a single typeSleepPersist bulletin, and
		// isTileExtendedPressed starts again as false.
		if(Build.VERSION.SDK_INT < 16){
			//make sure all previous signals are removed
			ContentDeleter.deleteBulletinsBySocialType(context, 21);

			//insert a dummy bulletin
			ContentWriter.insertBulletin(context,
					21, null, typeSleepPersist, String
							.valueOf(System.currentTimeMillis()), null, null,
					null, 5, null, 0);
			
			//reset the process
			sharedPrefs.edit().putBoolean("isTileExtendedPressed", false).commit();
		}
	}
	
	/**
	 * Each event gets its own fresh session, so callers need no session open.
	 */
	public static void trackSshEvent(Context context, String eventname){
		AnalyticsTracker sshAnalyticsTracker=new AnalyticsTracker();
		   sshAnalyticsTracker.startSession(context);
		   sshAnalyticsTracker.logEvent(context, eventname);
		   sshAnalyticsTracker.endSession(context);
	}
	
}
