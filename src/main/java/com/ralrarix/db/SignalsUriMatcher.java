/*
 * Builds one shared UriMatcher when the class loads, which a content provider queries with
 * uriMatcher.match(uri) to learn which of twenty tables a request addresses, and whether it names
 * the whole table or one row. Each path registered here must equal the path segment of that
 * table's contract URI, such as bulletin in BulletinColumns.contentUri, or requests for it get no
 * code.
 */
package com.ralrarix.db;

import android.content.UriMatcher;

/**
 * Maps content URIs under the com.ralrarix authority to integer codes. A URI that fits no pattern
 * gives UriMatcher.NO_MATCH.
 */
public class SignalsUriMatcher {
	/**
	 * Codes are added only in the static block below, which runs before any caller can read this
	 * field.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// Odd codes match a whole table, even codes a single row of it
	static {
		uriMatcher.addURI("com.ralrarix",
				"primaryintent", 1);
		uriMatcher.addURI("com.ralrarix",
				"primaryintent/#", 2);
		uriMatcher.addURI("com.ralrarix",
				"locationintent", 3);
		uriMatcher.addURI("com.ralrarix",
				"locationintent/#", 4);
		uriMatcher.addURI("com.ralrarix",
				"intentparams", 5);
		uriMatcher.addURI("com.ralrarix",
				"intentparams/#", 6);

		uriMatcher.addURI("com.ralrarix",
				"synctimestamp", 7);
		uriMatcher.addURI("com.ralrarix",
				"synctimestamp/#", 8);
		uriMatcher.addURI("com.ralrarix",
				"reminders", 9);
		uriMatcher.addURI("com.ralrarix",
				"reminders/#", 10);

		uriMatcher.addURI("com.ralrarix",
				"sequence_id", 11);
		uriMatcher.addURI("com.ralrarix",
				"sequence_id/#", 12);
		uriMatcher.addURI("com.ralrarix",
				"bulletin", 13);
		uriMatcher.addURI("com.ralrarix",
				"bulletin/#", 14);
		uriMatcher.addURI("com.ralrarix",
				"phasetime", 15);
		uriMatcher.addURI("com.ralrarix",
				"phasetime/#", 16);
		uriMatcher.addURI("com.ralrarix",
				"contact_reco_suggestion", 17);
		uriMatcher.addURI("com.ralrarix",
				"contact_reco_suggestion/#", 18);
		uriMatcher.addURI("com.ralrarix",
				"livefeedalerts", 19);
		uriMatcher.addURI("com.ralrarix",
				"livefeedalerts/#", 20);

		uriMatcher.addURI("com.ralrarix",
				"ats_app_suggestion", 21);
		uriMatcher.addURI("com.ralrarix",
				"ats_app_suggestion/#", 22);

		uriMatcher.addURI("com.ralrarix",
				"call_reco_suggestion", 23);
		uriMatcher.addURI("com.ralrarix",
				"call_reco_suggestion/#", 24);
		uriMatcher.addURI("com.ralrarix",
				"starred_contact", 25);
		uriMatcher.addURI("com.ralrarix",
				"starred_contact/#", 26);
		uriMatcher.addURI("com.ralrarix",
				"active_call_predict", 27);
		uriMatcher.addURI("com.ralrarix",
				"active_call_predict/#", 28);

		uriMatcher.addURI("com.ralrarix",
				"call_snooze_affinity", 29);
		uriMatcher.addURI("com.ralrarix",
				"call_snooze_affinity/#", 30);

		uriMatcher.addURI("com.ralrarix",
				"call_snooze_alerts", 31);
		uriMatcher.addURI("com.ralrarix",
				"call_snooze_alerts/#", 32);

		uriMatcher.addURI("com.ralrarix",
				"settings_status", 33);
		uriMatcher.addURI("com.ralrarix",
				"settings_status/#", 34);

		uriMatcher.addURI("com.ralrarix",
				"call_snooze_affinity_v2", 35);
		uriMatcher.addURI("com.ralrarix",
				"call_snooze_affinity_v2/#", 36);

		uriMatcher.addURI("com.ralrarix",
				"call_snooze_analytics", 37);
		uriMatcher.addURI("com.ralrarix",
				"call_snooze_analytics/#", 38);

		// Codes run from 1 to 40 with none reused, so a new table takes the next pair, 41 and 42.
		uriMatcher.addURI("com.ralrarix",
				"location_context", 39);
		uriMatcher.addURI("com.ralrarix",
				"location_context/#", 40);
	}

}
