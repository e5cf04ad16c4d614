package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class StarredContactContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_STARRED_CONTACT = "starred_contact";

	public static final String STARRED_CONTACT_IS_SYNC = "is_sync";

	/* URI's the access the Database */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_STARRED_CONTACT);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"

	+ TABLE_STARRED_CONTACT + "/#");

}
