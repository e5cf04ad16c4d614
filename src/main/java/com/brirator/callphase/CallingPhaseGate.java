package com.brirator.callphase;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import java.util.Calendar;
import java.util.Set;

public  class CallingPhaseGate {
	
	/**
	 * Window lengths in milliseconds. The largest, 7,200,000, fits easily in an int.
	 */
	private static int ninetyMinuteWindowMs = 1000*60*90; //90 minutes
	private static int twoHourWindowMs      = 1000*60*120; // 2 hours
	private static int oneHourWindowMs      = 1000*60*60; // 1 hour
	private static int oneHourWindowTypeMs  = 1000*60*60; // 1 hour
	
	/**
	 * Returns true when the time since sinceThisTime exceeds the window for userStatus. Only
	 * statuses 3, 16, 21 and 19 have a window. Every other status, listed or not, always counts as
	 * elapsed. A non-numeric or null string makes Long.valueOf throw NumberFormatException.
	 */
	public static boolean isIntervalElapsed ( int userStatus ,  String sinceThisTime ) {

		long timeSinceMs = System.currentTimeMillis() - Long.valueOf(sinceThisTime);
		boolean overLimit = true;
		// A timestamp equal to now or in the future skips the window check, so it counts as
		// elapsed.
		if ( timeSinceMs > 0 ) {
			switch (userStatus) {
				case 23:

				case 7:

				case 6:

				case 5:

				case 4:
					break;

				case 3:
					// The comparison is strict, so exactly two hours is not yet elapsed.
					overLimit = timeSinceMs > twoHourWindowMs;
					break;

				case 2:
					break;

				case 1:
					break;

				case 15:
					break;

				case 16:
					overLimit = timeSinceMs > ninetyMinuteWindowMs;
					break;

				case 21:
					overLimit = timeSinceMs > oneHourWindowMs;
					break;

				case 19:
					overLimit = timeSinceMs > oneHourWindowTypeMs;
					break;
			}
		}
		return overLimit;
	}
	
	/*
	 * Returns true unless the current two-hour phase is stored as a
	 * high calling phase for the current day type.
	 */
	public static boolean isOutsideHighCallingPhase(Context ctx) {
		
		Calendar cal = Calendar.getInstance();
		int hour24 = cal.get(Calendar.HOUR_OF_DAY);
		// Splits the day into twelve two-hour phases numbered 1 to 12. For example, 13:xx gives 13
		// / 2 + 1 = 7.
		int currentPhaseNo = hour24 / 2 +1;
		
		boolean outsideHighCallingPhase = true;
		int dayType = SignalsHelper.getPhaseType(ctx);
		SharedPreferences sharedPrefs  =  SharedPrefs.getCpaPrefs(ctx);
		// Only day type 1 reads the workday set and only day type 0 reads the weekend set. Any
		// other type, or a missing key, leaves the result true.
		if (sharedPrefs.contains("highCallingPhaseWorkDay") && dayType == 1) {
			
			Set<String> dayPhases = sharedPrefs.getStringSet("highCallingPhaseWorkDay", null);
			
			//if the phases that are offered as "suitable times to be called" 
			// (even in a period not otherwise designated for this), include the current
			// phase no, then we are still good to go...
			outsideHighCallingPhase = ! dayPhases.contains(String.valueOf(currentPhaseNo));
		} else {
			if (sharedPrefs.contains("highCallingPhaseWeekEnd") && dayType == 0) {
				
				Set<String> dayPhases = sharedPrefs.getStringSet("highCallingPhaseWeekEnd", null);
				//if the phases that are offered as "suitable times to be called" 
				// (even in a period not otherwise designated for this), include the current
				// phase no, then we are still good to go...
				outsideHighCallingPhase = ! dayPhases.contains(String.valueOf(currentPhaseNo));
			}
		}
		return outsideHighCallingPhase;
	}

}
