package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncTimestampContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_SYNC_TIMESTAMP = "synctimestamp";

	/* URI's the access the Database */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_SYNC_TIMESTAMP);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_SYNC_TIMESTAMP + "/#");

}
