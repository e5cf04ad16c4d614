package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SettingsStatusContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_SETTINGS_STATUS = "settings_status";

	/* URI's the access the Database */

	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_SETTINGS_STATUS);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"

	+ TABLE_SETTINGS_STATUS + "/#");

}
