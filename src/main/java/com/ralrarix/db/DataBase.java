/*
 * Routes content-URI requests to tables in one SQLite database so callers can read and change app
 * data through a ContentResolver. Each of delete, insert, query and update asks
 * SignalsUriMatcher.uriMatcher for an integer code and then switches on it; each handled code
 * names exactly one table, and the same code picks the same table in all four methods. The
 * database comes from the DatabaseHelper made in onCreate, so onCreate must run before any other
 * method. Change notices go out on every successful insert, on Bulletin deletes and on PhaseTime
 * updates, and query ties each returned cursor to the request URI so those notices reach it.
 */
package com.ralrarix.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DataBase extends ContentProvider {
    /**
     * Reassigned at the start of delete, insert, query and update from the helper, so it only
     * holds whatever handle the latest call fetched and is never read before being set in the same
     * method.
     */
    private SQLiteDatabase database;
    /**
     * Created once in onCreate; every other method dereferences it, so it must not be used before
     * the platform has called onCreate.
     */
    private DatabaseHelper dbHelper;
    private final String logTag = getClass().getSimpleName();

    /**
     * Deletes rows from the table picked by the URI code and returns the count SQLite reports. A
     * code with no case here leaves cnt at 0, so an unknown URI looks like a delete that matched
     * nothing rather than an error.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The first call to getWritableDatabase opens the file and, if needed, runs
        // DatabaseHelper.onCreate or onUpgrade, so the first request after install or upgrade also
        // pays for building the schema.
        database = dbHelper.getWritableDatabase();
        int cnt = 0;
        // Handled codes are the odd numbers 1 to 39, twenty tables in all; the same mapping is
        // repeated in insert, query and update, so adding a table means adding a case to each of
        // them.
        switch (SignalsUriMatcher.uriMatcher.match(uri)) {
            case 1:
                // selection and selectionArgs go to SQLite unchanged; with a null selection every
                // row is removed, and SQLiteDatabase.delete then returns 0 rather than the number
                // removed, so cnt is not a reliable row count in that case.
                cnt = database.delete("PrimaryIntents", selection, selectionArgs);
                break;
            case 3:
                cnt = database.delete("LocationIntent", selection, selectionArgs);
                break;
            case 5:
                cnt = database.delete("intent_params", selection, selectionArgs);
                break;
            case 7:
                cnt = database.delete("SyncTimeStamp", selection, selectionArgs);
                break;
            case 9:
                cnt = database.delete("Reminders", selection, selectionArgs);
                break;
            case 11:
                cnt = database.delete("Sequence_id", selection, selectionArgs);
                break;
            case 13:
                cnt = database.delete("Bulletin", selection, selectionArgs);
                // Bulletin is the only table whose deletes send a change notice, and it is sent
                // for the request URI, so cursors opened by query on the same URI are told to
                // reload; deletes on the other tables leave such cursors unaware.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 15:
                cnt = database.delete("PhaseTime", selection, selectionArgs);
                break;
            case 17:
                cnt = database.delete("ContactRecoSuggestion", selection, selectionArgs);
                break;
            case 19:
                cnt = database.delete("LiveFeedAlerts",selection,selectionArgs);
                break;
            case 21:
                cnt = database.delete("ats_app_suggestion", selection, selectionArgs);
                break;
            case 23:
                cnt = database.delete("call_reco_suggestion", selection, selectionArgs);
                break;
            case 25:
                cnt = database.delete("starred_contact", selection, selectionArgs);
                break;
            case 27:
                cnt = database.delete("active_call_predict", selection, selectionArgs);
                break;
            case 29:
                cnt = database.delete("call_snooze_predict", selection, selectionArgs);
                break;
            case 31:
                cnt = database.delete("call_snooze_alerts", selection, selectionArgs);
                break;
            case 33:
                cnt = database.delete("settings_status", selection, selectionArgs);
                break;
            case 35:
                cnt = database.delete("call_snooze_v2", selection, selectionArgs);
                break;
            case 37:
                cnt = database.delete("call_snooze_analytics", selection, selectionArgs);
                break;
            case 39:
                cnt = database.delete("location_context", selection, selectionArgs);
        }
        // Stays 0 for unmatched codes, for selections that match nothing, and for null-selection
        // deletes as described above.
        return cnt;
    }

    /**
     * Returns null for every URI, so no MIME type is reported for any table or row.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
    /**
     * Inserts one row into the table picked by the URI code and returns that table's content URI
     * with the new row id appended, or null when the code is unhandled or the insert yields no
     * positive id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Uses a writable handle because insert changes data; see the matching step in delete
        // about opening and upgrading.
        database = dbHelper.getWritableDatabase();
        Uri retUri = null;
        long rowID;
        // Every case follows the same pattern, differing only in table name and the contract class
        // that supplies the base URI.
        switch (SignalsUriMatcher.uriMatcher.match(uri)) {
            case 1:
                // SQLiteDatabase.insert reports failure, such as a UNIQUE or NOT NULL violation,
                // by returning -1 rather than throwing, so the rowID check below is what separates
                // success from failure.
                rowID = database.insert("PrimaryIntents", "", values);
                // AUTOINCREMENT ids start at 1, so any successful insert passes this test; -1 from
                // a failed insert does not, and the case breaks to the final return null.
                if (rowID > 0) {
                    // Appends the id as a new path segment: a row id of 42 on a base URI ending in
                    // a table path gives that path plus "/42", which is what the caller gets back
                    // and what the change notice is sent for.
                    retUri = ContentUris.appendId(PrimaryIntentContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    // Returning here skips the break, so the trailing return null is reached only
                    // on failure or an unhandled code.
                    return retUri;
                }
                break;
            case 3:
                rowID = database.insert("LocationIntent", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(LocationIntentContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;

                }
                break;
            case 5:
                rowID = database.insert("intent_params", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(IntentParamsContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 7:
                rowID = database.insert("SyncTimeStamp", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(SyncTimestampContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 9:
                rowID = database.insert("Reminders", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(RemindersContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 11:
                rowID = database.insert("Sequence_id", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(SequenceIdContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 13:
                rowID = database.insert("Bulletin", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(BulletinColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 15:
                rowID = database.insert("PhaseTime", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(PhaseTimeContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 17:
                rowID = database.insert("ContactRecoSuggestion", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(ContactRecoSuggestionColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 19:
                rowID = database.insert("LiveFeedAlerts", "", values);
                if(rowID > 0){
                    retUri = ContentUris.appendId(LiveFeedAlertsContract.contentUri.buildUpon(),rowID).build();
                    getContext().getContentResolver().notifyChange(retUri,null);
                    return retUri;
                }
                break;
            case 21:
                rowID = database.insert("ats_app_suggestion", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(AtsAppSuggestionColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 23:
                rowID = database.insert("call_reco_suggestion", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(CallRecoSuggestionColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 25:
                // starred_contact has UNIQUE(contact_id), so inserting a second row with an
                // existing contact_id makes insert return -1 and this method return null without
                // notifying anyone.
                rowID = database.insert("starred_contact", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(StarredContactContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;

            case 27:
                rowID = database.insert("active_call_predict", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(ActiveCallPredictColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;

            case 29:
                rowID = database.insert("call_snooze_predict", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(CallSnoozeAffinityColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;

            case 31:
                rowID = database.insert("call_snooze_alerts", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(CallSnoozeAlertsColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 33:
                rowID = database.insert("settings_status", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(SettingsStatusContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 35:
                rowID = database.insert("call_snooze_v2", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(CallSnoozeAffinityV2Columns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case 37:
                rowID = database.insert("call_snooze_analytics", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(CallSnoozeAnalyticsColumns.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;

            case 39:
                rowID = database.insert("location_context", "", values);
                if (rowID > 0) {
                    retUri = ContentUris.appendId(LocationContextContract.contentUri.buildUpon(), rowID).build();
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
        }
        // Reached for codes with no case and for failed inserts; callers must treat null as
        // "nothing was inserted".
        return null;
    }
    /**
     * Only builds the helper; no database file is opened here, which defers opening and schema
     * work to the first delete, insert, query or update.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // A Java constructor never yields null, so this method always returns true once the
        // constructor returns.
        if (dbHelper == null)
            return false;
        return true;
    }

    /**
     * Runs a plain SELECT on the table picked by the URI code with no GROUP BY or HAVING, and
     * returns a cursor tied to the request URI, or null for an unhandled code.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A fresh builder per call, so the table set by one request never carries over to another.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        // A readable handle is enough for SELECT; the open and upgrade steps noted in delete also
        // apply here.
        database = dbHelper.getReadableDatabase();
        switch (SignalsUriMatcher.uriMatcher.match(uri)) {
            case 1:
                builder.setTables("PrimaryIntents");
                // The two nulls are groupBy and having; projection, selection, selectionArgs and
                // sortOrder pass through unchanged, so a null projection returns every column.
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                // Ties the cursor to the request URI, so a notifyChange on that URI, such as the
                // one sent by a Bulletin delete, tells whoever holds this cursor to requery.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;


            case 3:
                builder.setTables("LocationIntent");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case 5:
                builder.setTables("intent_params");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 7:
                builder.setTables("SyncTimeStamp");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 9:
                builder.setTables("Reminders");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 11:
                builder.setTables("Sequence_id");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 13:
                builder.setTables("Bulletin");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 15:
                builder.setTables("PhaseTime");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 17:
                builder.setTables("ContactRecoSuggestion");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 19:
                builder.setTables("LiveFeedAlerts");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 21:
                builder.setTables("ats_app_suggestion");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 23:
                builder.setTables("call_reco_suggestion");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 25:
                builder.setTables("starred_contact");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 27:
                builder.setTables("active_call_predict");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 29:
                builder.setTables("call_snooze_predict");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 31:
                builder.setTables("call_snooze_alerts");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 33:
                builder.setTables("settings_status");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 35:
                builder.setTables("call_snooze_v2");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 37:
                builder.setTables("call_snooze_analytics");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 39:
                builder.setTables("location_context");
                cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
        }
        // Null when no case matched, so callers must check before reading rows.
        return cursor;
    }

    /**
     * Updates rows in the table picked by the URI code and returns the count SQLite reports; only
     * the codes listed in this switch are handled, and any other code returns 0 with nothing
     * written.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(logTag, "OnUpdate called");
        database = dbHelper.getWritableDatabase();
        int cnt = 0;
        switch (SignalsUriMatcher.uriMatcher.match(uri)) {
            case 7:
                // values supplies the new column values, while selection and selectionArgs pick
                // the rows; a null selection updates every row in the table.
                cnt = database.update("SyncTimeStamp", values, selection, selectionArgs);
                break;
            case 9:

                cnt = database.update("Reminders", values, selection, selectionArgs);
                break;
            case 11:
                cnt = database.update("Sequence_id", values, selection, selectionArgs);
                break;
            case 13:
                // Printed to standard output, unlike the Log.d call at the top of this method.
                System.out.println("update into bulletin");
                cnt = database.update("Bulletin", values, selection, selectionArgs);

                break;
            case 15:
                cnt = database.update("PhaseTime", values, selection, selectionArgs);
                // PhaseTime is the only table whose updates send a change notice, for the request
                // URI, so only its open cursors learn of updates.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case 17:
                cnt = database.update("ContactRecoSuggestion", values, selection, selectionArgs);
                break;
            case 19:
                cnt = database.update("LiveFeedAlerts",values,selection,selectionArgs);
                break;
            case 25:
                cnt = database.update("starred_contact", values, selection, selectionArgs);
                break;
            case 31:
                cnt = database.update("call_snooze_alerts", values, selection, selectionArgs);
                break;
            case 33:
                cnt = database.update("settings_status", values, selection, selectionArgs);
                break;
            case 39:
                cnt = database.update("location_context", values, selection, selectionArgs);
                break;
        }
        // Counts only rows that SQLite reports as changed; an unhandled code or a selection that
        // matches nothing both give 0.
        return cnt;
    }
}
