/*
 * Reads the slot and workday of each call snooze affinity row whose call_affinity is 3 or lower
 * and stores them in the CPA preferences as two string sets, one for weekend slots and one for
 * workday slots, replacing the sets saved before.
 */
package com.brirator.contactsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralrarix.db.CallSnoozeAffinityColumns;
import com.ralrarix.util.SharedPrefs;

import java.util.HashSet;
import java.util.Set;

public class CallPhaseSync {

	public static void updateHighCallingPhases(Context context){
		Cursor cur= context.getContentResolver().query(CallSnoozeAffinityColumns.contentUri, new String[] { "slot", "workday"}, "call_affinity <= ? ", new String[]{"3"}, "slot");

		try {
			SharedPreferences sp = SharedPrefs.getCpaPrefs(context);
			Set<String> weekEndSlots = new HashSet<String>();
			Set<String> workDaySlots = new HashSet<String>();
			while(cur.moveToNext()){
				// Only workday 0 counts as weekend; any other value is a workday, and the sets
				// drop repeated slots.
				if(cur.getInt(1)==0)
				{
					weekEndSlots.add(cur.getString(0));
				}
				else
				{
					workDaySlots.add(cur.getString(0));
				}
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putStringSet("highCallingPhaseWeekEnd", weekEndSlots);
			editor.putStringSet("highCallingPhaseWorkDay", workDaySlots);
			// Empty sets are still written when no row matches, while a failure before commit,
			// including a null cursor, leaves the stored sets unchanged.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			  try {  if (cur != null && !cur.isClosed()) {cur.close();} } catch (Exception e) {e.printStackTrace();}
		}

	}
}
