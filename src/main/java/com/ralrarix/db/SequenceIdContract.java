package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SequenceIdContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_SEQUENCE_ID = "sequence_id";

	/* URI's the access the Database */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_SEQUENCE_ID);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_SEQUENCE_ID + "/#");

}
