package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class IntentParamsContract implements BaseColumns {

	/* All DataBase Fields */
	public static final String TABLE_INTENT_PARAMS = "intentparams";

	public static final String INTENT_PARAMS_ID = "_id";
	
	/* URI's the access the Database */
	
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_INTENT_PARAMS);
	public static final Uri itemUri = Uri.parse("content://com.ralrarix/"
			+ TABLE_INTENT_PARAMS + "/#");

	
}
