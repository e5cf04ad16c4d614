package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LiveFeedAlertsContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_LIVE_FEED_ALERTS = "livefeedalerts";
	
	/* URI's the access the Database */
	
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_LIVE_FEED_ALERTS);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_LIVE_FEED_ALERTS + "/#");

	
}
