package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 23 in SignalsUriMatcher.
 */
public final class CallRecoSuggestionColumns implements BaseColumns {

	public CallRecoSuggestionColumns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/call_reco_suggestion");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.signalscall_reco_suggestion/#");

}
