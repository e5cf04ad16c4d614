package com.ralrarix.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The intent records with battery and location (formerly cell tower) values. They are kept in
 * intent_params, which replaced the SignalsCommonParam table, so both Uris are the intent_params
 * ones: columns _id, intent_id, date, time, location_context, battery_percentage, is_workday.
 */
public final class RecordProviderContract implements BaseColumns {

	/* URI's the access the Database */

	public static final Uri CONTENT_URI = IntentParamsContract.contentUri;
	public static final Uri DELETE_URI = IntentParamsContract.contentUri;

}
