package com.brirator.fixedtime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.receivers.FixedTimeReceiver;
import com.ralrarix.util.SignalsHelper;

import org.apache.log4j.Logger;

public class FixedTimeAlarms {
	private final static Logger logger = Logger.getLogger(FixedTimeAlarms.class);
	
	/**
	 * Creates alarm if <code>alert.isAlarm()</code> is <code>true</code> and the alert is not due yet
	 */
	public static void scheduleAlarm(FixedTimeAlert alert, Context context){
		
		if(logger.isDebugEnabled()){
			AlertDateFormatter dateFormatter = new AlertDateFormatter(context);
			logger.debug("Fixed time ser alarm: " + alert.getDays() + " date: " + dateFormatter.formatDate(alert));
		}
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Builds an Intent with the data from current alert
		// fires an PendingIntent with that alert and AlarmManager
		// if alarm is enabled and date is in the future
		if( alert.isAlarm() && !alert.isDue()){
			Intent itn = new Intent( context, FixedTimeReceiver.class );
			alert.saveToIntent(itn);
			PendingIntent pItn = PendingIntent.getBroadcast(context, (int)alert.getAlertId(), itn, PendingIntent.FLAG_UPDATE_CURRENT);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	        	alarmManager.setExact(AlarmManager.RTC_WAKEUP, alert.getDate(), pItn);
	        else
	        	alarmManager.set(AlarmManager.RTC_WAKEUP, alert.getDate(), pItn);
			if(logger.isDebugEnabled())
				logger.debug("Fixed time: "+alert.getAlertId()+", '" + alert.getTitle() + "', "+ alert.getDate() + ")");
		}
	}
	
	// Schedules alarms for all active fixed time reminders; an existing alarm
	// with the same _ID is overwritten
	public static void scheduleAllAlarms(Context context){
		String cols[] = { "_id", "Reason", "Date", "DayCode", "CallToAction",
				"ActionOn", "ActionOnSecondary", "Units", "ClientAction" };
		Cursor cur = null;
		try{
			cur = context.getContentResolver().query(
					RemindersContract.contentUri, cols,
					"Type= ? AND ClientAction < ? ",
					new String[] { "5", "4" }, null);
	
			System.out.println("Fixed time count: "+cur.getCount());
			while (cur.moveToNext()) {
				FixedTimeAlert alert = new FixedTimeAlert(context);
				alert.setAlertId(cur.getLong(0));
				alert.setTitle(cur.getString(1));
				alert.setDate(cur.getLong(2));
				alert.setDays(cur.getInt(3));
				alert.setOccurrence(cur.getInt(7));
				alert.setCallToAction(cur.getInt(4));
				alert.setActionOn(cur.getString(5));
				alert.setActionOnSecondary(cur.getString(6));
				
				// Re-activates a done recurring reminder
				if(cur.getInt(8) == 3 && cur.getInt(7) > 0){
					ContentWriter.updateReminderStatus(context, SignalsHelper.getUserId(context), 1, 0, cur.getLong(0));
				}
				scheduleAlarm(alert, context);
			}
		}catch(CursorIndexOutOfBoundsException e){
			logger.error("CursorIndexOutOfBoundsException: "+e);
		}
		finally{
			try{
				if(cur != null && !cur.isClosed()){
					cur.close();	
				}
			} catch (Exception e){
				logger.error("Exception: "+e);
			}
			
		}
	}
	
	public static void scheduleAlarmForId(Context context, int _id){
		String cols[] = { "_id", "Reason", "Date", "DayCode", "CallToAction",
				"ActionOn", "ActionOnSecondary", "Units", "ClientAction" };
		Cursor cur = null;
		try{
			cur = context.getContentResolver().query(
					RemindersContract.contentUri, cols,
					"Type= ? AND ClientAction < ? AND _id = ? ",
					new String[] { "5", "4", String.valueOf(_id) }, null);
	
			System.out.println("Fixed time count: "+cur.getCount());
			while (cur.moveToNext()) {
				FixedTimeAlert alert = buildAlert(context, cur.getLong(0), cur.getString(1), cur.getLong(2), cur.getInt(3), cur.getInt(7), cur.getInt(4), cur.getString(5), cur.getString(6) );
				scheduleAlarm(alert, context);
			}
		}catch(CursorIndexOutOfBoundsException e){
			logger.error("CursorIndexOutOfBoundsException: "+e);
		}
		finally{
			try{
				if(cur != null && !cur.isClosed()){
					cur.close();	
				}
			} catch (Exception e){
				logger.error("Exception: "+e);
			}
			
		}
	}
	
	public static void cancelAlarm(Context context, int _id){
		if(logger.isDebugEnabled())
			logger.debug("Fixed time cancel alarm wiht _id: "+_id);
		AlarmManager alarmManager = (AlarmManager)context
				.getSystemService(Context.ALARM_SERVICE);
		Intent itn = new Intent(context, FixedTimeReceiver.class);
		PendingIntent pItn = PendingIntent.getBroadcast(context, _id, itn, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pItn);
	}
	/**
	 * This is helper method for creating alert from cursor value
	 */
	public static FixedTimeAlert buildAlert(Context context, long id, String title,long date, int days, int units,int callToAction, String actionOn, String actionOnSecondary  ){
		FixedTimeAlert alert = new FixedTimeAlert(context);
		alert.setAlertId(id);
		alert.setTitle(title);
		alert.setDate(date);
		alert.setDays(days);
		alert.setOccurrence(units);
		alert.setCallToAction(callToAction);
		alert.setActionOn(actionOn);
		alert.setActionOnSecondary(actionOnSecondary);
		return alert;
	}
	
	public static final void cancelAllAlarms(Context context){
		Cursor cur = null;
		try{
			cur = context.getContentResolver().query(
				RemindersContract.contentUri, new String[]{ "_id" },
				"Type= ? AND ClientAction < ? ",
				new String[]{ "5", "4" }, null);
			while(cur.moveToNext()){
				cancelAlarm(context, cur.getInt(0));
			}
		}catch(CursorIndexOutOfBoundsException e){
			logger.error("CursorIndexOutOfBoundsException: "+e);
		}
		finally{
			try{
				if(cur != null && !cur.isClosed()){
					cur.close();	
				}
			} catch (Exception e){
				logger.error("Exception: "+e);
			}
			
		}
	}
	
}
