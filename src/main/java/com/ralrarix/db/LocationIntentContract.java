package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LocationIntentContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_LOCATION_INTENT = "locationintent";

	public static final String LOCATION_INTENT_ID = "_id";

	/* URI's the access the Database */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_LOCATION_INTENT);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_LOCATION_INTENT + "/#");

}
