package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 27 in SignalsUriMatcher.
 */
public final class ActiveCallPredictColumns implements BaseColumns {

	public ActiveCallPredictColumns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/active_call_predict");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.signalsactive_call_predict/#");

}
