package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 21 in SignalsUriMatcher.
 */
public final class AtsAppSuggestionColumns implements BaseColumns {

	public AtsAppSuggestionColumns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/ats_app_suggestion");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.signalsats_app_suggestion/#");

}
