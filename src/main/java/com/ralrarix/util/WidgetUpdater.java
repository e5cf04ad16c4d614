/*
 * Reads the stored user id to decide login state, and sends explicit broadcasts to the widget
 * provider asking it to refresh its view or its list.
 */
package com.ralrarix.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrarix.receivers.WidgetProvider;

public class WidgetUpdater
{

	
	
		// Returns true if user is logged in, otherwise false
		public static boolean isUserLoggedIn(Context context) {
			boolean isUserLoggedIn = false;

			SharedPreferences usr = context.getSharedPreferences(
					"UserId", Context.MODE_PRIVATE);
			int id = usr.getInt("USERID", 0);

			// Only a positive stored id counts as logged in, so the default 0 for a missing id and
			// any negative id both return false.
			if (id > 0)
				isUserLoggedIn = true;

			return isUserLoggedIn;
		}

		// Receiver methods
		public static void sendWidgetViewUpdate(Context context)
		{
			Intent updateWidget = new Intent(context, WidgetProvider.class);
			// This action string is all that tells this broadcast apart from the list update
			// below.
			updateWidget.setAction("UPDATE_VIEW");
			context.sendBroadcast(updateWidget);
		}

		public static void sendWidgetListUpdate(Context context)
		{
			Intent widgetUpdate = new Intent(context, WidgetProvider.class);
			widgetUpdate.setAction("UPDATE_LIST");
			context.sendBroadcast(widgetUpdate);
		}
}
