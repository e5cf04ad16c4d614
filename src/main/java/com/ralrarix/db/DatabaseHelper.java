/*
 * Creates and migrates the SQLite schema behind DataBase, a file opened at schema version 12. The
 * framework calls onCreate on a fresh install, building all nineteen tables at once, and calls
 * onUpgrade when the stored version is lower, where a switch on the old version falls through so
 * each later step runs in order. The two paths must end at the same schema, which is why several
 * tables appear in both methods, sometimes first created in an older shape and then altered.
 * SQLiteOpenHelper runs either method inside a transaction and records the new version only if it
 * finishes, so a failing statement leaves the file at its old version.
 */
package com.ralrarix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // File name and schema version 12 are compared by SQLiteOpenHelper with what is stored on
        // disk; raising the number is what makes onUpgrade run on existing installs, so any schema
        // change needs both a new version here and a new case in onUpgrade.
        super(context,"SignalsIntentw.db",null,12);

    }

    /**
     * Runs only when the file has no schema yet and builds the full version-12 layout directly,
     * skipping every migration step; each table here must match what onUpgrade produces for
     * existing installs.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Each table gets an AUTOINCREMENT _id, whose values start at 1; DataBase.insert relies on
        // this when it treats only a positive row id as success.
        final String CREATE_TABLE_PRIMARY_INTENT ="create table PrimaryIntents( _id integer primary key AUTOINCREMENT ,IntentID integer,Date TEXT,Time TEXT,Status integer,ExtraString TEXT,IS_WORKDAY integer);";

        final String CREATE_TABLE_LOCATION_INTENT ="create table LocationIntent( _id integer primary key AUTOINCREMENT ,IntentID integer,Date TEXT,Time TEXT,PrimaryLocation TEXT,SecondaryLocation TEXT,IS_WORKDAY integer);";

        final String CREATE_TABLE_INTENT_PARAMS="create table intent_params( _id integer primary key AUTOINCREMENT ,intent_id integer,date TEXT,time TEXT,location_context integer,battery_percentage integer,is_workday integer);";

        final String CREATE_SYNC_STAMP_TABLE = "create table SyncTimeStamp( _id integer primary key AUTOINCREMENT ,TableName TEXT,DateTime INTEGER,LastSyncId integer,ReasonCode integer);";

        // The UNIQUE pair means a second row with the same RemoteRowId and CreatedBy is rejected,
        // and DataBase.insert then returns null for it.
        final String CREATE_REMINDER_TABLE= "create table Reminders( _id integer primary key AUTOINCREMENT,RemoteRowId integer,Type integer,TimeSlot integer,Units integer,NetworkType integer,Reason TEXT,SSID TEXT,BSSID TEXT,Latitude REAL,Longitude REAL,DuringDay NUMERIC,DuringNight NUMERIC,OnWeekday NUMERIC,OnWeekend NUMERIC,WithSomeOne TEXT,ClientAction integer,IsForSync integer,CreatedBy integer,EditedBy integer,CallToAction integer,ActionOn TEXT,ActionOnSecondary TEXT,PicUri TEXT,Recurring NUMERIC default 0,MarkDoneTime NUMERIC,Date NUMERIC,DayCode integer,TimeReminderSaved NUMERIC,UNIQUE ( 'RemoteRowId',  'CreatedBy' ));";

        final String CREATE_SEQUENCE_TABLE = "create table Sequence_id( _id integer primary key AUTOINCREMENT ,TableName TEXT,Sequence_id integer);";

        final String CREATE_BULLETIN_TABLE = "create table Bulletin( _id integer primary key AUTOINCREMENT ,SocialType integer,FriendsName TEXT,Event integer,Date TEXT,Content TEXT,PicData BLOB,TextMessage TEXT, TimeSlot integer, ProfilePic TEXT,ClientAction integer);";

        final String CREATE_PHASE_TIME_TABLE = "create table PhaseTime( _id integer primary key AUTOINCREMENT ,Phase integer, Duration integer, StartTime integer, StopTime integer, DayType integer);";

        final String CREATE_LIVE_FEED_ALERTS_TABLE = "create table LiveFeedAlerts( _id integer primary key AUTOINCREMENT ,StartTime TEXT,StopTime TEXT,AlertType integer,IsAWorkday integer,Content TEXT,BatteryUsage REAL);";

        // UNIQUE on package_name allows one suggestion row per package; a repeat insert fails
        // rather than adding a duplicate.
        final String CREATE_ATS_APP_SUGGESSTION_TABLE = "create table ats_app_suggestion( _id integer primary key AUTOINCREMENT,type integer,package_name text,name text,category text,icon text,url text, device_name text,time_of_suggestion_arrived integer,UNIQUE ('package_name'));";

        final String CREATE_CALL_RECO_SUGGESSTION_TABLE = "create table call_reco_suggestion( _id integer primary key AUTOINCREMENT,slot integer,is_workday integer,priority integer,content text,location_context integer);";

        final String CREATE_STARRED_CONTACT_TABLE = "create table starred_contact( _id integer primary key AUTOINCREMENT,contact_id integer,is_sync integer,UNIQUE ('contact_id') )";

        final String CREATE_ACTIVE_CALL_PREDICT_TABLE = "create table active_call_predict( _id integer primary key AUTOINCREMENT,content text,name text,uri text,contact_id integer,priority integer,location_context integer)";

        final String CREATE_CALL_SNOOZE_AFFINITY_TABLE = "create table call_snooze_predict( _id integer primary key AUTOINCREMENT,slot integer,call_affinity integer,workday integer,day integer)";

        // UNIQUE on contact_id allows one alert row per contact, so an existing row must be
        // updated or deleted before a new one for the same contact can be inserted.
        final String CREATE_CALL_SNOOZE_ALERT_TABLE = "create table call_snooze_alerts( _id integer primary key AUTOINCREMENT,name text,contact_id integer,time_of_return integer,type integer,number text,slot integer,time_of_call integer,extra_param text,UNIQUE ('contact_id'))";

        final String CREATE_SETTINGS_STATUS_TABLE = "create table settings_status( _id integer primary key AUTOINCREMENT,feature integer,sub_category integer,client_status integer)";

        final String CREATE_CALL_SNOOZE_AFFINITY_TABLE_V2 = "create table call_snooze_v2( _id integer primary key AUTOINCREMENT,number text,slot integer,workday integer)";

        final String CREATE_CALL_SNOOZE_ANALYTICS_TABLE = "create table call_snooze_analytics( _id integer primary key AUTOINCREMENT,alert_type integer,number text,time_shown integer)";

        final String CREATE_LOCATION_CONTEXT_TABLE = "create table location_context( _id integer primary key AUTOINCREMENT,context_id integer,intent_id integer,priority integer,value_one text,value_two text,validation_status integer,time_action integer)";


        // Order does not matter, since none of these tables references another; any throwing
        // statement aborts the whole create and nothing is kept.
        sqLiteDatabase.execSQL(CREATE_TABLE_PRIMARY_INTENT);
        sqLiteDatabase.execSQL(CREATE_TABLE_LOCATION_INTENT);
        sqLiteDatabase.execSQL(CREATE_TABLE_INTENT_PARAMS);
        sqLiteDatabase.execSQL(CREATE_SYNC_STAMP_TABLE);
        sqLiteDatabase.execSQL(CREATE_REMINDER_TABLE);
        sqLiteDatabase.execSQL(CREATE_SEQUENCE_TABLE);
        sqLiteDatabase.execSQL(CREATE_BULLETIN_TABLE);
        sqLiteDatabase.execSQL(CREATE_PHASE_TIME_TABLE);
        sqLiteDatabase.execSQL(CREATE_LIVE_FEED_ALERTS_TABLE);
        sqLiteDatabase.execSQL(CREATE_ATS_APP_SUGGESSTION_TABLE);
        sqLiteDatabase.execSQL(CREATE_CALL_RECO_SUGGESSTION_TABLE);
        sqLiteDatabase.execSQL(CREATE_STARRED_CONTACT_TABLE);
        sqLiteDatabase.execSQL(CREATE_ACTIVE_CALL_PREDICT_TABLE);
        sqLiteDatabase.execSQL(CREATE_CALL_SNOOZE_AFFINITY_TABLE);
        sqLiteDatabase.execSQL(CREATE_CALL_SNOOZE_ALERT_TABLE);
        sqLiteDatabase.execSQL(CREATE_SETTINGS_STATUS_TABLE);
        sqLiteDatabase.execSQL(CREATE_CALL_SNOOZE_AFFINITY_TABLE_V2);
        sqLiteDatabase.execSQL(CREATE_CALL_SNOOZE_ANALYTICS_TABLE);
        sqLiteDatabase.execSQL(CREATE_LOCATION_CONTEXT_TABLE);
    }

    /**
     * Called with the stored version and 12; the switch enters at the old version and falls
     * through to the end, so an install at version 5 runs steps 5, 6, 7, 8, 9 and 10, and 11 in
     * that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DataBase.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Cases fall through so every later migration step runs as well.
        switch (oldVersion)
        {
            // Versions 1 and 2 share this step; it is the only one wrapped in try, so if the table
            // already exists the error is logged and the later steps still run.
            case 1:
            case 2: {
                try {
                    final String CREATE_LIVE_FEED_ALERTS_TABLE = "create table LiveFeedAlerts( _id integer primary key AUTOINCREMENT ,StartTime TEXT,StopTime TEXT,AlertType integer,IsAWorkday integer,Content TEXT,BatteryUsage REAL);";

                    db.execSQL(CREATE_LIVE_FEED_ALERTS_TABLE);
                } catch (Exception exception) {
                    Log.e(DataBase.class.getName(),String.valueOf(exception.getMessage()));
                }
            }
            // No try here, so a failing ALTER, such as a column that already exists, throws out of
            // onUpgrade, rolls back every step run so far and leaves the stored version unchanged.
            case 3: {
                db.execSQL("ALTER TABLE Bulletin ADD COLUMN ClientAction INTEGER DEFAULT 0");
                String add_column_PicURI = "ALTER TABLE Reminders ADD COLUMN PicUri TEXT";
                db.execSQL(add_column_PicURI);
            }
            case 4: {
                String add_column_Recurring = "ALTER TABLE Reminders ADD COLUMN Recurring NUMERIC default 0";
                String add_column_MarkDoneTime = "ALTER TABLE Reminders ADD COLUMN MarkDoneTime NUMERIC";
                db.execSQL(add_column_Recurring);
                db.execSQL(add_column_MarkDoneTime);
            }
            case 5: {
                String add_column_Date = "ALTER TABLE Reminders ADD COLUMN Date NUMERIC default 0";
                String add_column_DayCode = "ALTER TABLE Reminders ADD COLUMN DayCode INTEGER";
                db.execSQL(add_column_Date);
                db.execSQL(add_column_DayCode);
            }
            // Creates four tables in their older shape and removes ContactRecoSuggestion; DROP
            // uses IF EXISTS so that statement succeeds whether or not the table is present.
            case 6: {
                final String CREATE_ATS_APP_SUGGESSTION_TABLE = "create table ats_app_suggestion( _id integer primary key AUTOINCREMENT,type integer,package_name text,name text,category text,icon text,url text, device_name text,time_of_suggestion_arrived integer,UNIQUE ('package_name'));";
                // location_context is added to this table and the next ones by a later step
                final String CREATE_CALL_RECO_SUGGESSTION_TABLE = "create table call_reco_suggestion( _id integer primary key AUTOINCREMENT,slot integer,is_workday integer,priority integer,content text);";
                final String CREATE_STARRED_CONTACT_TABLE = "create table starred_contact( _id integer primary key AUTOINCREMENT,contact_id integer,is_sync integer,UNIQUE ('contact_id') )";
                final String CREATE_ACTIVE_CALL_PREDICT_TABLE = "create table active_call_predict( _id integer primary key AUTOINCREMENT,content text,name text,uri text,contact_id integer,priority integer)";
                db.execSQL(CREATE_ATS_APP_SUGGESSTION_TABLE);
                db.execSQL(CREATE_CALL_RECO_SUGGESSTION_TABLE);
                db.execSQL(CREATE_STARRED_CONTACT_TABLE);
                db.execSQL(CREATE_ACTIVE_CALL_PREDICT_TABLE);
                String dropCOntactRecoSuggestionSql = "DROP TABLE IF EXISTS ContactRecoSuggestion";
                db.execSQL(dropCOntactRecoSuggestionSql);
            }
            // A single ALTER; the default of 0 fills TimeReminderSaved for rows already in
            // Reminders.
            case 7:
                String add_column_TimeReminderSaved = "ALTER TABLE Reminders ADD COLUMN TimeReminderSaved NUMERIC default 0";
                db.execSQL(add_column_TimeReminderSaved);
            // These creates have no IF NOT EXISTS, so the step fails, and the whole upgrade rolls
            // back, if any of the three tables is already present.
            case 8:
                final String CREATE_CALL_SNOOZE_AFFINITY_TABLE = "create table call_snooze_predict( _id integer primary key AUTOINCREMENT,slot integer,call_affinity integer,workday integer,day integer)";
                final String CREATE_CALL_SNOOZE_ALERT_TABLE = "create table call_snooze_alerts( _id integer primary key AUTOINCREMENT,name text,contact_id integer,time_of_return integer,type integer,number text,slot integer,time_of_call integer,extra_param text,UNIQUE ('contact_id'))";
                final String CREATE_SETTINGS_STATUS_TABLE = "create table settings_status( _id integer primary key AUTOINCREMENT,feature integer,sub_category integer,client_status integer)";
                db.execSQL(CREATE_CALL_SNOOZE_AFFINITY_TABLE);
                db.execSQL(CREATE_CALL_SNOOZE_ALERT_TABLE);
                db.execSQL(CREATE_SETTINGS_STATUS_TABLE);
            // The DROP IF EXISTS lines come first so the creates succeed whether or not copies of
            // these two tables already exist; any rows they held are lost.
            case 9:
            case 10:
                db.execSQL("DROP TABLE IF EXISTS call_snooze_v2");
                db.execSQL("DROP TABLE IF EXISTS call_snooze_analytics");
                final String CREATE_CALL_SNOOZE_AFFINITY_TABLE_V2 = "create table call_snooze_v2( _id integer primary key AUTOINCREMENT,number text,slot integer,workday integer)";
                final String CREATE_CALL_SNOOZE_ANALYTICS_TABLE = "create table call_snooze_analytics( _id integer primary key AUTOINCREMENT,alert_type integer,number text,time_shown integer)";
                db.execSQL(CREATE_CALL_SNOOZE_AFFINITY_TABLE_V2);
                db.execSQL(CREATE_CALL_SNOOZE_ANALYTICS_TABLE);

            // Last step, reached from every older version; it brings call_reco_suggestion and
            // active_call_predict up to the version-12 columns that onCreate defines, and creates
            // location_context and intent_params, which is why an install at version 11 runs only
            // this block.
            case 11:
                final String CREATE_LOCATION_CONTEXT_TABLE = "create table location_context( _id integer primary key AUTOINCREMENT,context_id integer,intent_id integer,priority integer,value_one text,value_two text,validation_status integer,time_action integer)";
                final String CREATE_INTENT_PARAMS="create table intent_params( _id integer primary key AUTOINCREMENT ,intent_id integer,date TEXT,time TEXT,location_context integer,battery_percentage integer,is_workday integer);";
                db.execSQL(CREATE_LOCATION_CONTEXT_TABLE);
                db.execSQL("ALTER TABLE call_reco_suggestion ADD COLUMN location_context INTEGER");
                db.execSQL("ALTER TABLE active_call_predict ADD COLUMN location_context INTEGER");
                db.execSQL("DROP TABLE IF EXISTS SignalsCommonParam");
                db.execSQL(CREATE_INTENT_PARAMS);

        }

    }
}
