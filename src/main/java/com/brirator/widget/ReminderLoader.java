/*
 * Loads reminders from the reminders content provider for a list, either the pending ones
 * (ClientAction below 3) or the completed ones (ClientAction equal to 3), newest saved first.
 * getReminders picks one of the two query helpers and turns each row into a ReminderListDO. Each
 * item gets a localized sub-text built per reminder type, a sort key, and a full ReminderDO that
 * readReminderDO reads from the same cursor position. Every column is read by index, so the
 * projection array, the indices in getReminders and those in readReminderDO must keep the same
 * order.
 */
package com.brirator.widget;

import android.content.Context;
import android.database.Cursor;

import com.ralrarix.dataobject.ReminderDO;
import com.ralrarix.dataobject.ReminderListDO;
import com.ralrarix.db.RemindersContract;
import com.brirator.R;
import com.brirator.fixedtime.RepeatLabelFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReminderLoader {
	
	private final Logger log = Logger.getLogger(ReminderLoader.class);
	

	/**
	 * Get up coming or completed reminders
	 * 
	 * @param completed 1 for the active reminders, any other value for the completed ones
	 */
	public List<ReminderListDO> getReminders(Context context, int completed) {
		// Index order matters: _id is 0, Type 1, TimeSlot 2, Units 3, Reason 5, BSSID 7,
		// WithSomeOne 14, ClientAction 15, Recurring 21, Date 22, DayCode 23, RemoteRowId 24,
		// TimeReminderSaved 25.
		String[] reminderColumns = new String[] { "_id", 
				"Type", 
				"TimeSlot", 
				"Units",
				"NetworkType", 
				"Reason",
				"SSID", 
				"BSSID", 
				"Latitude", 
				"Longitude",
				"DuringDay", 
				"DuringNight", 
				"OnWeekday", 
				"OnWeekend", 
				"WithSomeOne", 
				"ClientAction", 
				"CreatedBy",
				"EditedBy", 
				"CallToAction", 
				"ActionOn",
				"ActionOnSecondary",
				"Recurring",
				"Date",
				"DayCode",
				"RemoteRowId",
				"TimeReminderSaved"};

		
		Cursor cursor = null;
		List<ReminderListDO> list = new ArrayList<ReminderListDO>();
		
		try {
			// Perform a query to request the necessary information
			if (completed == 1) {
				// Only the value 1 selects pending reminders; 0, 2 or any other value selects
				// completed ones.
				cursor = queryActiveReminders(context, reminderColumns);
			} else {
				cursor = queryCompletedReminders(context, reminderColumns);
			}
			
			int cursorLength = cursor.getCount();

			if (log.isDebugEnabled()) {
				log.debug("reminder list cursor count: " + cursorLength);
			}

			// An empty cursor skips the loop, and an empty list is returned.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReminderListDO rldo = new ReminderListDO();
					rldo.set_id(cursor.getInt(0));
					rldo.setReminderText(cursor.getString(5));
					rldo.setReminderType(cursor.getInt(1));
					rldo.setClientAction(cursor.getInt(15));
					rldo.setSavedTime(cursor.getLong(25));

					// Set the reminder sub-text
					switch (rldo.getReminderType()) {
					case 1:
						// Units is divided by 3600 with integer division, so 7200 shows as 2 hrs
						// and 5400 as 1 hr, while TimeSlot is printed unchanged before the minutes
						// label. Only the mark-done text includes the repeat interval.
						rldo.setReminderSubTextRecurringMarkDone(
								context.getString(R.string.timeRequired)
								+ " " + cursor.getString(2) + " "
								+ context.getString(R.string.mins) + ", "
								+ context.getString(R.string.repeatIn) + " "
								+ cursor.getInt(3) / 3600 + " "
								+ context.getString(R.string.hrs));
        				rldo.setReminderSubText(context.getString(R.string.timeRequired) + " " + 
        					cursor.getString(2)	+ " " + context.getString(R.string.mins));
						break;
					case 2:
						rldo.setReminderSubText(context.getString(R.string.onCallWith) + " " +
							cursor.getString(14));
						break;
					case 3:
						// The check covers both a SQL NULL and the stored text "null", since
						// either one would otherwise reach the label.
						if(!cursor.isNull(7) && !cursor.getString(7).equals("null")){
							rldo.setReminderSubText(context.getString(R.string.at) + " " +
									cursor.getString(7));
						} else {
							// No BSSID stored: leave the sub-text empty instead of showing "At null"
							rldo.setReminderSubText("");
						}
						break;

                    case 5:
                        // For type 5 the Date column configures RepeatLabelFormatter, and Units
                        // and DayCode feed both summaries; only the long summary also receives the
                        // client action.
                        long fixedTimeRepeat = cursor.getLong(22);
                        RepeatLabelFormatter fixedTimeFormatter = new RepeatLabelFormatter(context, fixedTimeRepeat);
                        rldo.setReminderSubText(fixedTimeFormatter.buildSummary(cursor.getInt(3), cursor.getInt(23),
                                rldo.getClientAction()));
						rldo.setReminderSubTextRecurringMarkDone(fixedTimeFormatter.buildShortSummary(cursor.getInt(3),
								cursor.getInt(23)));
                        break;
					// Every type other than 1, 2, 3 and 5 shows the BSSID column after the
					// connected-to label, without the null check used for type 3.
					default:
						rldo.setReminderSubText(context.getString(R.string.connectedTo) + " " +
								cursor.getString(7));
						break;
					}

					// Completed rows (ClientAction 3) get sort key 3 and all other rows get 1.
					if(rldo.getClientAction() == 3){
						rldo.setSorting(3);
					} else {
						rldo.setSorting(1);
					}

					rldo.setRecurring(cursor.getInt(21));
					rldo.setDate(cursor.getLong(22));
					// readReminderDO reads the row the cursor currently points at, so it must run
					// before the next moveToNext.
					rldo.setReminderDO(readReminderDO(cursor));
					list.add(rldo);
				}
			}

		} finally {
			// Close the cursor
			cursor.close();
		}

		return list;
	}

	/**
	 * Query the active reminders (to be completed) from the content provider
	 */
	private Cursor queryActiveReminders(Context context, String[] reminderColumns) {
		// Both queries share the projection and the descending TimeReminderSaved order, so each
		// list starts with the most recently saved reminder.
		return context.getContentResolver()
				.query(RemindersContract.contentUri,
						reminderColumns,
						"ClientAction < 3",
						null, "TimeReminderSaved DESC" );
	}
	
	/**
	 * Query the completed reminders from the content provider
	 */
	private Cursor queryCompletedReminders(Context context, String[] reminderColumns) {
		return context.getContentResolver()
				.query(RemindersContract.contentUri,
						reminderColumns,
						"ClientAction == 3",
						null, "TimeReminderSaved DESC" );
	}

	/**
	 * Read the reminder details from the cursor
	 */
	private ReminderDO readReminderDO(Cursor cursor) {
		// Copies every projected column except TimeReminderSaved into a ReminderDO. The four
		// schedule flags become true for any value above 0, and RemoteRowId is stored as the
		// foreign sequence id.
		ReminderDO rldo = new ReminderDO();
		rldo.set_id(cursor.getInt(0));
		rldo.setType(cursor.getInt(1));
		rldo.setTimeSlot(cursor.getInt(2));
		rldo.setUnits(cursor.getInt(3));
		rldo.setNetworkType(cursor.getInt(4));
		rldo.setReason(cursor.getString(5));
		rldo.setSsid(cursor.getString(6));
		rldo.setBssid(cursor.getString(7));
		rldo.setLatitude(cursor.getDouble(8));
		rldo.setLongitude(cursor.getDouble(9));
		rldo.setDuringDay(cursor.getInt(10) > 0);
		rldo.setDuringNight(cursor.getInt(11) > 0);
		rldo.setOnWeekday(cursor.getInt(12) > 0);
		rldo.setOnWeekend(cursor.getInt(13) > 0);
		rldo.setWithSomeOne(cursor.getString(14));
		rldo.setClientAction(cursor.getInt(15));
		rldo.setCreatedByUserId(cursor.getInt(16));
		rldo.setEditedByUserId(cursor.getInt(17));
		rldo.setCallToAction(cursor.getInt(18));
		rldo.setActionOn(cursor.getString(19));
		rldo.setActionOnSecondary(cursor.getString(20));
		rldo.setRecurring(cursor.getInt(21));
		rldo.setDate(cursor.getLong(22));
		rldo.setDayCode(cursor.getInt(23));
		rldo.setForeignSeqId(cursor.getInt(24));
		
		return rldo;
	}
}
