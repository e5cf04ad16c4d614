package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LocationContextContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_LOCATION_CONTEXT = "location_context";

	public static final String LOCATION_CONTEXT_ONE = "value_one";
	public static final String LOCATION_CONTEXT_TWO = "value_two";
	public static final String LOCATION_CONTEXT_ACTION_TIME = "time_action";
	public static final String LOCATION_CONTEXT_VALIDATION_STATUS = "validation_status";
	public static final String LOCATION_CONTEXT_TYPE = "context_id";
	public static final String LOCATION_CONTEXT_INTENT = "intent_id";
	
	/* URI's the access the Database */

	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_LOCATION_CONTEXT);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"

	+ TABLE_LOCATION_CONTEXT + "/#");

}
