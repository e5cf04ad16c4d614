/*
 * Builds lists of NotificationDO items from two content providers: bulletin rows tagged with db
 * type 1 and reminder rows tagged with db type 2. Each public method runs one query and maps each
 * cursor row in order. It then applies filters that the selection cannot express, such as an
 * active call snooze or the current hour and weekday, and closes the cursor in a finally block.
 * Errors are logged and not rethrown, so callers get the rows mapped before the failure, or an
 * empty list.
 */
package com.brirator.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralrarix.dataobject.NotificationDO;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class NotificationLoader {
	
	private final static Logger log = Logger.getLogger(NotificationLoader.class);

	/**
	 * get notification list
	 */
	public List<NotificationDO> getNotifications(Context context) {
		// Rows are read by position, so indices 0 to 5 follow the projection order SocialType,
		// Event, FriendsName, Content, Date, TextMessage.
		List<NotificationDO> list = new ArrayList<NotificationDO>();
		Cursor cursor=null;
		try {
			cursor=context.getContentResolver()
					.query(BulletinColumns.contentUri,
							new String[] { "SocialType", "Event",
									"FriendsName", "Content", "Date", "TextMessage" },
							"SocialType < ? AND ClientAction <> ?",
							new String[] { String.valueOf(15),  String.valueOf(1)}, null);

			while (cursor.moveToNext()) {
				NotificationDO ndo = new NotificationDO();
				ndo.setDbType(1);
				ndo.setType(cursor.getInt(0));
				ndo.setEventType(cursor.getInt(1));
				// The content text comes from a different column per row: Content for SocialType
				// 10, TextMessage for SocialType 3 with Event 2, and FriendsName for every other
				// row.
				if(cursor.getInt(0) == 10) {
					ndo.setContent(cursor.getString(3));

				} else if (cursor.getInt(0) == 3 && cursor.getInt(1) == 2) {
					ndo.setContent(cursor.getString(5));
				}else{
					ndo.setContent(cursor.getString(2));
				}
				ndo.setTimeOfCall(cursor.getString(4));
				SharedPreferences callSnoozePrefs = SharedPrefs
						.getCallSnoozePrefs(context);
				// The snooze end time is read again for each row; with no saved value it defaults
				// to 0, which is always in the past, so no row is skipped.
				long lastResponseTime = callSnoozePrefs.getLong(
						"lastTimeOfResponseSaved", 0L);
				// While call snooze is active, missed call entries are not shown
				if (ndo.getType() == 3
						&& ndo.getEventType() == 1
						&& (lastResponseTime > System
								.currentTimeMillis())) {
					log.info("Call Snooze active silent notification missedcall entry skip");
					continue;	
				}
                list.add(ndo);
			}
		} catch(Exception e) {
			// Any failure ends the loop, and the rows added before it are still returned.
			log.error("Exception: ", e) ;		
		} finally {
			try {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			} catch (Exception e) {
				log.error("Exception: ", e);	
			}
		}
		
		return list;
	}
	
	/**
	 * Get active reminders according to current conditions
	 */
	public List<NotificationDO> getNotificationsInTimeSlot(Context context, String timeSlot) {
		List<NotificationDO> list = new ArrayList<NotificationDO>();
		Cursor cursor=null;
		
		// The timeSlot string is inserted into the selection text as given, with no selection
		// arguments; rows with ClientAction 3 or more are excluded here.
		String selection = "TimeSlot <= " + timeSlot
				+ " AND ClientAction < 3";
		try {
			cursor = context
					.getContentResolver()
					.query(RemindersContract.contentUri,
							new String[] { 
								"Type",
								"DuringDay",
								"DuringNight",
								"OnWeekday",
								"OnWeekend",
								"ClientAction",
								"Reason",
								"TimeSlot" 
								},selection, null,null);

			while (cursor.moveToNext()) {
				NotificationDO rldo = new NotificationDO();
				rldo.setDbType(2);
				rldo.setEventType(0);
				rldo.setType(cursor.getInt(0));
				rldo.setContent(cursor.getString(6));
				rldo.setTimeOfCall(cursor.getString(7));
				// Type 1 rows are kept only when both the current hour and the current day match
				// the stored flags, where any value of 1 or more counts as enabled. Other types
				// are kept only while ClientAction is 0, so values 1 and 2 pass the query but are
				// dropped here.
				if (cursor.getInt(0) == 1) {
					if(isDuringActivePeriod(cursor.getInt(1) >= 1, cursor.getInt(2) >= 1) 
							&& isOnActiveDay(cursor.getInt(3) >= 1, cursor.getInt(4) >= 1)){
						list.add(rldo);
					}
				} else {
					if(cursor.getInt(5) == 0){
						list.add(rldo);
					}
				}
			}
		} catch (Exception e) {
			log.error("Excpetion: ", e);
		} finally {
			try {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			} catch (Exception e) {
				log.error("Exception: ", e);	
			}
		}
		
		return list;
	}
	
	/**
	 * Is the current time within the period enabled by the user?
	 */
	private boolean isDuringActivePeriod(boolean duringDay, boolean duringNight){
		// Get the current time
		Calendar calendar = Calendar.getInstance();
		// Get the hour
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		// Hours 19 to 23 count as night, and hours 0 to 18, early morning included, count as day.
		// At 18:59 the hour is 18, so a night-only reminder is not shown until 19:00.
		switch (hour > 18 ? 1 : 0) {
			case 0:
			    // We are during the day
				if(duringDay){
					return true;
				}
				break;
			case 1:
			    // We are during the night
				if(duringNight){
					return true;
				}
				break;
			}

		return false;
	}
	
	/**
	 * Is the current day within the period enabled by the user?
	 */
	private boolean isOnActiveDay(boolean onWeekday, boolean onWeekend){
		if (log.isDebugEnabled()){
			log.debug("this is the current value " + onWeekday + "and is weekend " + onWeekend);
		}
		
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		// Saturday and Sunday take the weekend branch and Monday to Friday take the weekday one;
		// with both flags false the method returns false on every day.
		switch (day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 1 : 0) {
		case 0:
			if(onWeekday){
				return true;
			}
			break;
		case 1:
			if(onWeekend){
				return true;
			}
			break;
		}
		
		return false;
	}
}
