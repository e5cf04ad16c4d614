package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PrimaryIntentContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_PRIMARYINTENT = "primaryintent";

	/* URI's the access the Database */

	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_PRIMARYINTENT);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_PRIMARYINTENT + "/#");

}
