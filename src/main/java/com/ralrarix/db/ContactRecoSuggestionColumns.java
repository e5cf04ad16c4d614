package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implements BaseColumns for the shared _id name. contentUri matches code 17 in SignalsUriMatcher.
 */
public final class ContactRecoSuggestionColumns implements BaseColumns {

	public ContactRecoSuggestionColumns() {
	}

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri contentUri = Uri.parse("content://com.ralrarix/contact_reco_suggestion");

	/**
	 * The content url for this table
	 */
	public static final Uri contentUriWithId = Uri.parse("content://com.ralrarix/contact_reco_suggestion/#");

}
