/*
 * Registers and cancels the app's alarms with AlarmManager, each one a broadcast to the Watcher
 * receiver whose "AlarmType" extra tells which job fired. Each alarm type gets its own
 * PendingIntent request code, because pending intents are matched by request code and intent
 * target, not by extras, so a shared code would make one alarm replace another. Cancelling only
 * works when the same request code and target are rebuilt, which is why the cancel methods
 * recreate the intent. The intent, pending intent and calendar fields are scratch state that each
 * method overwrites.
 */
package com.ralrarix.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrarix.receivers.Watcher;
import com.ralrarix.util.BatteryAlerts;
import com.ralrarix.util.SignalsHelper;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class AlarmScheduler {

	private Context context;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private Calendar calendar;
	private Intent intent;
	private static final Logger  log = Logger.getLogger(SignalsHelper.class);
	
	public AlarmScheduler(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Fires right away and then about every fifteen minutes, waking the device;
	 * FLAG_UPDATE_CURRENT with a fixed request code makes a repeat call reuse one pending intent,
	 * so the alarm is replaced rather than doubled.
	 */
	public void startMainService(){
		this.calendar = Calendar.getInstance();
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "mainService");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 55555, this.intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		 calendar.setTimeInMillis(System.currentTimeMillis());
		 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
				 calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, this.pendingIntent);
	}

	
	public void startPhaseDayToggle() {
		if (log.isDebugEnabled()) log.debug("Phase day toggle alarm");
		this.calendar = Calendar.getInstance();
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "phaseDayChange");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 50000, this.intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		 calendar.setTimeInMillis(System.currentTimeMillis());
		 // Aims at 23:59:59 today, keeping the current milliseconds, and repeats daily; a start
		 // time already past is delivered straight away by AlarmManager.
		 calendar.set(Calendar.SECOND, 59);
		 calendar.set(Calendar.MINUTE, 59);
		 calendar.set(Calendar.HOUR_OF_DAY, 23);
		 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, this.pendingIntent);
	}
	
	/**
	 * One-shot alarm that does not wake the device, set for today at phaseStartHrs:phaseStartMins
	 * on the 24-hour clock with seconds and milliseconds zeroed. The date is never moved forward,
	 * so a time already past today fires as soon as it is set.
	 */
	public void schedulePhaseChange(int phaseStartHrs, int phaseStartMins) {
		if (log.isDebugEnabled()) log.debug("Phase next change alarm"+" at: "+phaseStartHrs+" mins: "+ phaseStartMins);
		this.calendar = Calendar.getInstance();
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "phaseChange");
		intent.putExtra("_id", 1);
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 1, this.intent, 
				PendingIntent.FLAG_ONE_SHOT);
		 calendar.setTimeInMillis(System.currentTimeMillis());
		 calendar.set(Calendar.HOUR_OF_DAY, phaseStartHrs);
		 calendar.set(Calendar.MINUTE, phaseStartMins);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		 alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), this.pendingIntent);
	}
	
	public void startDayChange() {
		this.calendar = Calendar.getInstance();
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "dayChange");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 60000, this.intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.setTimeInMillis(System.currentTimeMillis());
		 // Starts at 19:00 today and repeats every half day, so it comes at 19:00 and 07:00; RTC
		 // does not wake a sleeping device, so delivery waits until it is awake.
		 calendar.set(Calendar.HOUR_OF_DAY, 19);
		 calendar.set(Calendar.MINUTE, 0);
		 calendar.set(Calendar.SECOND, 0);
		 calendar.set(Calendar.MILLISECOND, 0);
		 alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
	}
	
	
	/**
	 * This function starts LiveFeedAlert alarm.
	 * This alarm is used to evoke alert to post your live feed at regular intervals.
	 */
	public void startLiveFeedAlert(){
		
		if (log.isInfoEnabled()) log.info("Live Feed Alert alarm activation started");
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "LiveFeedAlert");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 56000, this.intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The first alert is half past the next even hour and then repeats every two hours, so it
		// keeps landing at :30 of even hours.
		this.calendar = nextLiveFeedTime();
		long time = calendar.getTimeInMillis();
		
		
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
				time, AlarmManager.INTERVAL_HOUR*2, this.pendingIntent);
	
	}
	
	/**
	 * Get time at which next time alert should be activated
	 * @return half past the next even hour
	 */

	private Calendar nextLiveFeedTime(){
		
		Calendar calNextAlarmTime = Calendar.getInstance();
		int todaysHour = calNextAlarmTime.get(Calendar.HOUR_OF_DAY);
		
		// Even hour 14 becomes 16:30 and odd hour 15 also becomes 16:30; from 22 or 23, add()
		// rolls into the next day and gives 00:30 tomorrow. Seconds and milliseconds keep their
		// current values.
		if(todaysHour%2 == 0){
			
			// + 2 hours from the current hour
			
			calNextAlarmTime.set(Calendar.HOUR_OF_DAY, todaysHour);
			calNextAlarmTime.add(Calendar.HOUR_OF_DAY, 2);
			calNextAlarmTime.set(Calendar.MINUTE, 30);
		}
		else{
			
			// + 1 hour from the current hour
			
			calNextAlarmTime.set(Calendar.HOUR_OF_DAY, todaysHour);
			calNextAlarmTime.add(Calendar.HOUR_OF_DAY, 1);
			calNextAlarmTime.set(Calendar.MINUTE, 30);
		}
		
		return calNextAlarmTime;
		
	}
	/**
	 * This function starts Phone usage based battery alert
	 * @param triggerTime time at which battery usage should be checked
	 * @param batteryUsage battery usage passed on to the alarm
	 * @param batteryLevel current battery level
	 */
	
	public void scheduleBatteryAlert(long triggerTime, float batteryUsage , int batteryLevel){
		
		if (log.isInfoEnabled()) log.info("Phone Usage based Battery notification alarm");
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "PhoneUsageNotification");
		this.intent.putExtra("BatteryUsage", batteryUsage);
		this.intent.putExtra("CurrentBatteryLevel", batteryLevel);
		// FLAG_UPDATE_CURRENT lets a newer call overwrite the BatteryUsage and CurrentBatteryLevel
		// extras of an alert still pending; triggerTime is wall-clock milliseconds.
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 58000, this.intent, 
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		 alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, this.pendingIntent);

		
	}
	
	
	/**
	 * This function activates alarm for every 3 hours
	 */
	public void startRecurringReminder(){

		if (log.isInfoEnabled()) log.info("Recurring Time Reminder");
		
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "RecurringTimeReminder");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 59000, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// Starts now and repeats every three hours without waking the device.
		alarmManager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR * 3,this.pendingIntent);
	
	
	}
	
	
	public void cancelBatteryAlert(){
		if (log.isInfoEnabled()) log.info("Turning off battery alert alarms");
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "PhoneUsageNotification");
		// Rebuilds the pending intent with request code 58000 so it matches the one made by
		// scheduleBatteryAlert and that alarm is cancelled; the live feed alert is then dropped
		// too if nothing else still needs it.
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 58000, this.intent, 
				PendingIntent.FLAG_ONE_SHOT);
		alarmManager.cancel(this.pendingIntent);
		cancelLiveFeedAlert();
		
	}
	
	
	/**
	 * If neither the CPA service nor the phone usage alert is on,
	 * cancels the LiveFeedAlert alarm.
	 */
	public void cancelLiveFeedAlert(){
		// The live feed alert is shared by the CPA setting and the battery alerts, so it is
		// cancelled only when IsCpaEnable is off (false if unset) and no battery alert is active.
		if(SignalsHelper.getSettingBoolean(context, "IsCpaEnable",false) == false && 
				BatteryAlerts.isBatteryAlertActive(context) == false ){
			if(log.isInfoEnabled()) log.info("Turning off Live feedAlert");
			this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "LiveFeedAlert");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 56000, this.intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(this.pendingIntent);
		
		}
		
	}
	
	public void scheduleBeforeSleep(String time) {
		// time must look like "HH:mm"; a missing colon throws ArrayIndexOutOfBoundsException and
		// non-numeric parts throw NumberFormatException.
		String[] timeArray = time.split(":");
		String sleepHour = timeArray[0];
		String sleepMin = timeArray[1];
		Calendar calSleep = Calendar.getInstance();
		calSleep.set(Calendar.HOUR_OF_DAY, Integer.valueOf(sleepHour));
		calSleep.set(Calendar.MINUTE, Integer.valueOf(sleepMin));
		// A time already past today moves to tomorrow; for example "06:30" asked for at 08:00
		// fires at 06:30 the next day, with seconds kept from now.
		if (calSleep.getTimeInMillis() < System.currentTimeMillis()) {
			calSleep.add(Calendar.DAY_OF_MONTH, 1);
		}
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "beforeSleep");
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 54000, this.intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// set() fires only once, so this alarm has to be scheduled again for each following night.
		alarmManager.set(AlarmManager.RTC, calSleep.getTimeInMillis(), this.pendingIntent);
	}
	
	/**
	 * Schedules the after sleep alarm at the given time.
	 * @param afterSleepTime after sleep time as "HH:mm"
	 */
	public void scheduleAfterSleep(String afterSleepTime) {
		
		// A null time schedules nothing.
		if (afterSleepTime != null){
		
			String[] timeArray = afterSleepTime.split(":");
			String sleepHour = timeArray[0];
			String sleepMin = timeArray[1];
			Calendar calSleep = Calendar.getInstance();
			calSleep.set(Calendar.HOUR_OF_DAY, Integer.valueOf(sleepHour));
			calSleep.set(Calendar.MINUTE, Integer.valueOf(sleepMin));
			
			long triggerAfterSleepTime = calSleep.getTimeInMillis();
			// If the time has already passed today, trigger it on the next day.
			
			if(System.currentTimeMillis() >triggerAfterSleepTime)
			{
				//change date to the next date
				triggerAfterSleepTime += (24 * 60 * 60 * 1000);
			}
			this.intent = new Intent(this.context, Watcher.class);
			this.intent.putExtra("AlarmType", "afterSleepTime");
			// Request code 54001 keeps this alarm apart from the before-sleep one at 54000.
			this.pendingIntent = PendingIntent.getBroadcast(this.context, 54001, this.intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC, triggerAfterSleepTime, this.pendingIntent);
		}
	}
		
	
	public void startSleepTime(Calendar calSleepTime){
		
		
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "sleepTimeStart");
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 55000 before
		// making a new one; the alarm then repeats daily from calSleepTime.
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 55000, this.intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC, calSleepTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				this.pendingIntent);
	}
	
	public void scheduleSleepTime(Calendar calSleepTime){
		
		
		this.intent = new Intent(this.context, Watcher.class);
		this.intent.putExtra("AlarmType", "sleepTime");
		// Request code 550001 is the one cancelSleepAlarm rebuilds to stop this daily alarm.
		this.pendingIntent = PendingIntent.getBroadcast(this.context, 550001, this.intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);
		System.out.println("SSH in mills in alarm: "+calSleepTime.getTimeInMillis());
		alarmManager.setRepeating(AlarmManager.RTC, calSleepTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				this.pendingIntent);
	}

	
	public void cancelSleepAlarm(){
		
		    if (log.isInfoEnabled()) log.info("SSH turning off Sleep Alarm ");
			this.intent = new Intent(this.context, Watcher.class);
			this.intent.putExtra("AlarmType", "sleepTime");
			this.pendingIntent = PendingIntent.getBroadcast(this.context, 550001, this.intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Matching uses the request code and target, not the flags, so this finds the alarm
			// set by scheduleSleepTime even though that one was made with FLAG_CANCEL_CURRENT.
			alarmManager.cancel(this.pendingIntent);
	}

	
}
