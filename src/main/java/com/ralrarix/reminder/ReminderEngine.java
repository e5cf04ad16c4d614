/*
 * Reads reminder rows through the content resolver and acts on them. Wifi rows matching the
 * current SSID raise a notification and get their status updated. Location rows get platform
 * proximity alerts. Recurring rows whose wait has passed get their status updated again.
 * checkLocationReminders shares state across calls: the static list of registered alert intents,
 * and the static last position that removeFarLocationReminder loads from the LastLats preferences
 * and saveLastLocation writes back. locationPrefs is set only at the start of
 * checkLocationReminders, so both of those helpers need that call to have run first.
 */
package com.ralrarix.reminder;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.location.Location;
import android.location.LocationManager;

import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.notification.ReminderNotification;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReminderEngine {
	// Variables declarations
	private static List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
	private SharedPreferences locationPrefs;
	private float[] distanceResult;
	/**
	 * A latitude of 0 counts as no saved position in isBeyondSavedRadius and
	 * removeFarLocationReminder.
	 */
	private static double primaryLatitude = 0D;
	private static double primaryLongitude = 0D;
	private final Logger logger = Logger.getLogger(ReminderEngine.class);
	private String[] wifiProjection;
	private String[] locationProjection;

	/**
	 * Column indexes below follow wifiProjection; for example, 3 is SSID, 5 is _id, 6 ClientAction
	 * and 10 Recurring. Rows come newest id first.
	 */
	public void checkWifiReminders(Context context, int networkType, String ssid) {
		NotificationHelper2 nh = new NotificationHelper2();
		logger.debug("ssid: "+ssid);
		wifiProjection=new String[]{"Type","NetworkType","Reason",
				"SSID","BSSID","_id","ClientAction",
				"CallToAction","ActionOn","ActionOnSecondary",
				"Recurring"};
		Cursor cursor=null;
		try{
			// Query Reminders Table  
			cursor = context.getContentResolver().query(RemindersContract.contentUri,wifiProjection,
					"Type = ? AND NetworkType = ? AND ClientAction < ?",
					new String[]{String.valueOf(4),String.valueOf(networkType),String.valueOf(4)}, "_id DESC");
			while (cursor.moveToNext()) {
				// Built for every row, even one that will not match, from CallToAction, ActionOn,
				// ActionOnSecondary, the id and the Recurring flag.
				ReminderNotification rn=new ReminderNotification(context,cursor.getInt(7),cursor.getString(8),
						cursor.getString(9),cursor.getInt(5),cursor.getInt(10) ==1, "reminder wifi");
				// Strips quote marks so that a quoted current SSID compares equal to the unquoted
				// stored name.
				ssid=ssid.replace("\"", "");
				// Only rows with ClientAction below 3 may fire, or recurring rows whatever their
				// status.
				if((cursor.getInt(6) < 3 || cursor.getInt(10)  == 1)){
					// Runs before any getString below, so the any-network text and the connectedTo
					// label are read after it.
					SignalsHelper.applyStoredLocale(context);
					// The stored SSID must equal the current one, and a stored value found inside
					// the "any network" text also matches. An empty SSID, sent for mobile data,
					// matches every row.
					if(ssid.isEmpty()||cursor.getString(3).equals(ssid)||context.getString(R.string.anyNetwork).contains(cursor.getString(3))){
						int icon=R.drawable.notification_bar_wifi;
						if(cursor.getInt(10) == 1){
							icon=R.drawable.notification_bar_wifi_repeat;
						}else{
							icon=R.drawable.notification_bar_wifi;
						}
						nh.showNotificationWithActions(context, cursor.getString(2), context.getString(R.string.connectedTo)+" "+cursor.getString(3), cursor.getInt(5), icon,
								rn.getPendingIntents(),"reminder wifi", System.currentTimeMillis());
						ContentWriter.updateReminderStatus(context, SignalsHelper.getUserId(context),0 , 0, cursor.getInt(5));
						// The step-2 bulletins are deleted only once, the first time a wifi
						// reminder fires after that step is done; the deleted flag stops any
						// repeat.
						if  (SignalsHelper.isOnBoardingDone(context, 2) &&  !SignalsHelper.isOnBoardingDeleted(context, 2)) {
							ContentDeleter.deleteBulletinsByEvent(context, 2);
							SignalsHelper.setOnBoardingDeleted(context, 2);
						}
					}
				}
			}
		}catch(CursorIndexOutOfBoundsException e){
			// A cursor index error ends the loop early, and later rows are skipped; finally still
			// closes the cursor.
			logger.error("CursorIndexOutOfBoundsException: " , e);
		}finally{
			try{
				if (cursor!= null && !cursor.isClosed()){
					cursor.close();
				}
			} catch(Exception e){
				logger.error("Exception: ",e);
			}
		}
	}

	public void markWifiRemindersDone(Context context){
		// Set "ClientAction" to 1 for pending wifi reminders  
		ContentValues values = new ContentValues();
		values.put("ClientAction", 1);
		// Only rows of NetworkType 1 that are still at 0 change; other network types keep their
		// status.
		context.getContentResolver().update(RemindersContract.contentUri, values,
				"Type = ? AND NetworkType = ? AND ClientAction = ? ", new String[]{String.valueOf(4), String.valueOf(1),String.valueOf(0)});
	}

	/**
	 * Column indexes follow locationProjection: 3 and 4 are the reminder's latitude and longitude,
	 * 5 _id, 9 ClientAction, 10 Recurring, 11 BSSID.
	 */
	public void checkLocationReminders(Context context, double currentLatitude, double currentLongitude, float currentAccuracy) {
		// Must be set before removeFarLocationReminder and saveLastLocation run, since both use
		// it.
		locationPrefs = context.getSharedPreferences("LastLats", Context.MODE_PRIVATE);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Intent intentData = new Intent("signals.action.proximity.alert");
		Cursor cursor=null;
		boolean alertsRemoved=false;
		logger.debug("the size of pending intent: "+pendingIntents.size());
		locationProjection=new String[]{"Type","NetworkType",
				"Reason","Latitude","Longitude",
				"_id","CallToAction","ActionOn",
				"ActionOnSecondary","ClientAction","Recurring","BSSID"};
		try{
			// Query Reminders Table  
			cursor = context.getContentResolver().query(RemindersContract.contentUri,locationProjection,
					"Type = ? AND ClientAction < ?", new String[]{String.valueOf(3),String.valueOf(4)}, "_id DESC");
			while (cursor.moveToNext()) {
				// Besides marking far rows, this reloads primaryLatitude and primaryLongitude from
				// preferences, and isBeyondSavedRadius reads them just below.
				if(cursor.getInt(9)==0){
					// Remove Old Location Reminder
					removeFarLocationReminder(context,cursor.getInt(5),cursor.getDouble(3), cursor.getDouble(4),cursor.getString(2));
				}
				 if((cursor.getInt(9) < 3 || cursor.getInt(10)  == 1)){
					// Alerts are rebuilt only when no position is saved or the fix is more than
					// 250 m from it; otherwise the existing alerts stay.
					if(isBeyondSavedRadius(currentLatitude, currentLongitude, context)){
						// At first remove
						for(int i=0; !alertsRemoved && i< pendingIntents.size();i++){
							logger.debug("List Pending Intent: "+pendingIntents.get(i));
							locationManager.removeProximityAlert(pendingIntents.get(i));
							pendingIntents.remove(i);
							// stay on the same index, the next element has shifted into it
							i--;
						}
						// Set even when the list was empty, so later rows in this pass add their
						// alerts without clearing the ones just added.
						alertsRemoved=true;
						// Registers only when the reminder lies within the fix's accuracy. For
						// example, with accuracy 40, a reminder 30 m away registers and one 50 m
						// away does not.
						if(isWithinRadius(cursor.getDouble(3), currentLatitude, cursor.getDouble(4), currentLongitude, currentAccuracy)){
							registerProximityAlert(context,locationManager,intentData,cursor);
						}
					}
				}
			}
			logger.debug("the size of pending intent: "+pendingIntents.size());
		}catch(CursorIndexOutOfBoundsException e){
			logger.error("CursorIndexOutOfBoundsException: " , e);
		}finally{
			try{
				// Saved in finally, so the next call compares against this fix even after a cursor
				// error.
				saveLastLocation(currentLatitude, currentLongitude);
				if (cursor!= null && !cursor.isClosed()){
					cursor.close();
				}
			} catch(Exception e){
				logger.error("Exception: ",e);
			}
		}
	}

	/**
	 * The request code is the reminder _id, so each reminder gets its own PendingIntent;
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing one. The alert covers 250 m and
	 * expires after 580000 ms.
	 */
	private void registerProximityAlert(Context context, LocationManager locationManager,Intent intentData,Cursor cursor){
		logger.debug("Reminder Engine REMINDER REASON  : "+cursor.getString(2));
		intentData.putExtra("ReminderText", cursor.getString(2));
		intentData.putExtra("ReminderID", cursor.getInt(5));
		intentData.putExtra("CallToAction", cursor.getInt(6));
		intentData.putExtra("ActionOn", cursor.getString(7));
		intentData.putExtra("ActionOnSecondary", cursor.getString(8));
		intentData.putExtra("Recurring", cursor.getInt(10)==1);
		intentData.putExtra("ReminderSubText", cursor.getString(11));
		intentData.putExtra("Recurring", (cursor.getInt(10)==1)?true:false);
		logger.debug("This location reminder is been set "+ intentData.getExtras().getString("ReminderText"));
		PendingIntent proximityIntent=	PendingIntent.getBroadcast(context, cursor.getInt(5), intentData, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		locationManager.addProximityAlert(cursor.getDouble(3), cursor.getDouble(4),250,580000, proximityIntent);
		// Kept so that a later move of more than 250 m removes this alert.
		pendingIntents.add(proximityIntent);
	}

	// Checks location reminder radius 
	private boolean isWithinRadius(double targetLatitude,double currentLatitude,double targetLongitude,double currentLongitude,float accuracy){
		float[] result=new float[1];
		try{
			Location.distanceBetween(targetLatitude, targetLongitude, currentLatitude, currentLongitude, result);
			logger.debug("This is the radius calculated i received "+result[0]);
			// A distance of exactly 0 never matches, and any IllegalArgumentException from
			// distanceBetween yields false.
			if(result[0] != 0 && result[0] <= accuracy ) {
				return true;
			}
		}catch(IllegalArgumentException e){			
		}
		return false;
	}

	// Re-register Reminder if the Radius from Previous Location has beyond Radius
	private boolean isBeyondSavedRadius(double latitude,double longitude, Context context){
		distanceResult=	new float[1];
		// Nothing saved yet means alerts must be built; the 250 m threshold matches the alert
		// radius.
		if(primaryLatitude==0){
			return true;
		}else{
			Location.distanceBetween(latitude, longitude, primaryLatitude, primaryLongitude, distanceResult);
			logger.debug("Proximity will set if radius is > 250 as current is: "+distanceResult[0]);
			if(distanceResult[0] > 250){
				return true;
			}else{
				return false;
			}

		}
	}

	private void saveLastLocation(double latitude,double longitude){
		// Stores latitude under PrimaryLocation and longitude under SecondaryLocation as text;
		// removeFarLocationReminder parses these keys, and commit writes synchronously.
		SharedPreferences.Editor sharedPrefEnd=locationPrefs.edit();
		sharedPrefEnd.putString("PrimaryLocation", Double.valueOf(latitude).toString());
		sharedPrefEnd.putString("SecondaryLocation",Double.valueOf(longitude).toString());
		sharedPrefEnd.commit();
	}

	// Remove Old Location Reminder
	private void removeFarLocationReminder(Context context,int reminderID,double latOfReminder,double longOfReminder,String reminderText) {
		// these are the latitude and longitude of the reminder in stored in database
		distanceResult=new float[1];
		// A missing key parses as 0, which then counts as no saved position.
		primaryLatitude=Double.parseDouble(locationPrefs.getString("PrimaryLocation", "0"));
		primaryLongitude=Double.parseDouble(locationPrefs.getString("SecondaryLocation", "0"));
		// The row is marked only when this exceeds 500 m and a position is saved. For example, 600
		// m marks it and 400 m does not.
		Location.distanceBetween(latOfReminder, longOfReminder, primaryLatitude, primaryLongitude, distanceResult);
		logger.debug("ReminderText: "+ reminderText);
		logger.debug("oldLat in removing "+ primaryLatitude);
		logger.debug("oldLng in removing "+ primaryLongitude);
		logger.debug("LatOFReminder "+ latOfReminder);
		logger.debug("LongOfReminder "+ longOfReminder);
		logger.debug("Remove Location reminder when radius >250 where radius is "+distanceResult[0]);
		// we don't want to remove reminders if the lat long are 0
		if(distanceResult[0] > 500 && primaryLatitude!=0){
			// Looks Old Location Reminder
			ContentWriter.updateReminderStatus(context, SignalsHelper.getUserId(context),1 , 0,reminderID);
		}
	}

	/**
	 * For recurring Type 1 rows at ClientAction 3, writes the status again once Units seconds have
	 * passed since MarkDoneTime.
	 */
	public void processRecurringReminders(Context context){
		Cursor cursor = null;
		String[] fields=new String[]{"_id","Units","MarkDoneTime"};
		try{
			cursor = context.getContentResolver().query(RemindersContract.contentUri, fields,
					"Type = ? AND ClientAction = ? AND Recurring = ? ",new String[]{"1","3","1"}, "_id DESC");
			while (cursor.moveToNext()) {
				if(isRecurrenceDue(cursor.getInt(1),cursor.getString(2))){
					ContentWriter.updateReminderStatus(context, SignalsHelper.getUserId(context),1, 0, cursor.getLong(0));
				}
			}
		}catch(CursorIndexOutOfBoundsException e){
			logger.error("CursorIndexOutOfBoundsException: " , e);
		}finally{
			try{
				if ( cursor!= null && !cursor.isClosed()){
					cursor.close();
				}
			} catch(Exception e){
				logger.error("Exception: ",e);
			}
		}
	}

	private boolean isRecurrenceDue(int duration,String markDoneTime){
		if(markDoneTime!=null && !markDoneTime.equals("null")){
			try{
				// MarkDoneTime is epoch milliseconds as text: marked 7200000 ms ago gives 7200 s,
				// which is due when Units is below 7200. Null, the text "null" or unparsable text
				// is never due.
				int timeInSecond = (int)((System.currentTimeMillis()-Long.valueOf(markDoneTime))/1000);
				if(timeInSecond > duration ){
					return true;
				}
			}catch(NumberFormatException e){
				logger.error("Number Formate excpetion",e);
			}

		}
		return false;
	}
}
