package com.brirator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call log, which Robolectric does not have: a provider over an in-memory
 * database, for the lookups the app makes (phone lookup, contacts, phone numbers, calls).
 */
public class PhoneData extends ContentProvider {

	private SQLiteDatabase db;

	public static PhoneData install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;
		return Robolectric.buildContentProvider(PhoneData.class).create(info).get();
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
				+ " number TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, photo_uri TEXT, photo_thumb_uri TEXT,"
				+ " photo_id INTEGER, lookup TEXT, starred INTEGER, has_phone_number INTEGER, type INTEGER, label TEXT,"
				+ " mimetype TEXT)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
				+ " date INTEGER, duration INTEGER, new INTEGER)");
		return true;
	}

	/** A contact with one mobile number; returns its id. */
	public long addContact(String name, String number, boolean starred) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("number", number);
		values.put("data1", number);
		values.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		values.put("type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		values.put("lookup", name);
		values.put("starred", starred ? 1 : 0);
		values.put("has_phone_number", 1);
		values.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		long id = db.insert("contacts", null, values);
		values.clear();
		values.put("contact_id", id);
		db.update("contacts", values, "_id = ?", new String[] { String.valueOf(id) });
		return id;
	}

	/** Gives a contact a photo: the thumbnail URI that the contacts provider lists for it. */
	public void addPhoto(long contactId, String thumbnailUri) {
		ContentValues values = new ContentValues();
		values.put("photo_uri", thumbnailUri);
		values.put("photo_thumb_uri", thumbnailUri);
		db.update("contacts", values, "_id = ?", new String[] { String.valueOf(contactId) });
	}

	/** A call of a CallLog.Calls type; the provider tells call-log observers. */
	public void addCall(String number, int type, long date, int duration) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("type", type);
		values.put("date", date);
		values.put("duration", duration);
		values.put("new", 1);
		db.insert("calls", null, values);
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		// The contacts here have no photos: a contact's photo row is not there.
		if (ContactsContract.Contacts.Photo.CONTENT_DIRECTORY.equals(uri.getLastPathSegment()))
			return new MatrixCursor(projection);
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			builder.setTables("calls");
		} else {
			builder.setTables("contacts");
			if (first.equals("phone_lookup")) {
				Cursor all = db.query("contacts", new String[] { "_id", "number" }, null, null, null, null, null);
				StringBuilder ids = new StringBuilder("-1");
				while (all.moveToNext())
					if (PhoneNumberUtils.compare(all.getString(1), uri.getLastPathSegment()))
						ids.append(',').append(all.getLong(0));
				all.close();
				builder.appendWhere("_id IN (" + ids + ")");
			} else if (first.equals("contacts") && uri.getPathSegments().size() > 2
					&& uri.getPathSegments().get(1).equals("lookup")) {
				builder.appendWhere("lookup = ");
				builder.appendWhereEscapeString(uri.getPathSegments().get(2));
			} else if (first.equals("contacts") && uri.getPathSegments().size() == 2) {
				builder.appendWhere("_id = " + Long.parseLong(uri.getLastPathSegment()));
			}
		}
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
