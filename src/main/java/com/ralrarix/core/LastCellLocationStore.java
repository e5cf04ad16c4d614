/*
 * Reads and writes one last-cell-location string in the private "LastLats" preferences file; a
 * read before any save returns "0".
 */
package com.ralrarix.core;

import android.content.Context;
import android.content.SharedPreferences;

public class LastCellLocationStore 
{

	public static String notAvailableText = "NA";
	public static Boolean defaultEnabled = true;
	public static Boolean defaultDisabled = false;
	public static Boolean fallbackDisabled = false;
	
	public static String getLastCellLocation(Context context) 
	{
		SharedPreferences settings = context.getSharedPreferences("LastLats",
				Context.MODE_PRIVATE);
		return settings.getString("LastCellLocation", "0");
	}

	public static void saveLastCellLocation(Context context, String newLocation) 
	{
		SharedPreferences settings = context.getSharedPreferences("LastLats",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("LastCellLocation", newLocation);

		// commit writes synchronously, so a read right after saving sees the new value.
		editor.commit();
	}
}
