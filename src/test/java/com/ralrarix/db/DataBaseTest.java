package com.ralrarix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralrarix.dataobject.LocationContextDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	private String reasonOf(long id) {
		Cursor cursor = resolver.query(RemindersContract.contentUri, new String[] { "Reason" },
				"_id = ?", new String[] { String.valueOf(id) }, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void reminderIsWrittenReadChangedAndRemoved() {
		Uri row = ContentWriter.insertReminder(context, 7, 1, 30, 1, 0, "Buy milk", null, null,
				0, 0, true, false, true, false, null, 1, 1, 5, 5, 0, null, null, 0, 0L, 0);
		long id = Long.parseLong(row.getLastPathSegment());
		assertEquals("Buy milk", reasonOf(id));

		int changed = ContentUpdater.updateReminder(context, (int) id, 7, 1, 30, 1, 0, "Buy bread",
				null, null, 0, 0, true, false, true, false, null, 2, 1, 5, 5, 0, null, null, 0,
				0L, 0);
		assertEquals(1, changed);
		assertEquals("Buy bread", reasonOf(id));

		ContentWriter.deleteReminderByCreatedBy(context, 5, 7);
		assertNull(reasonOf(id));
	}

	@Test
	public void bulletinIsWrittenReadChangedAndRemoved() {
		Uri row = ContentWriter.insertBulletin(context, 9, "Anna", 3, "2026-12-16", "content",
				null, "hello", 2, null, 0);
		String id = row.getLastPathSegment();
		ContentWriter.updateBulletinClientAction(context, 2, Integer.parseInt(id));

		Cursor cursor = resolver.query(BulletinColumns.contentUri,
				new String[] { "FriendsName", "ClientAction" }, "_id = ?", new String[] { id }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Anna", cursor.getString(0));
		assertEquals(2, cursor.getInt(1));
		cursor.close();

		assertEquals(1, ContentDeleter.deleteBulletinsBySocialType(context, 9));
		assertEquals(0, ContentDeleter.deleteBulletinsBySocialType(context, 9));
	}

	@Test
	public void logTablesBindSelectionArguments() {
		ContentWriter.insertIntentStatus(context, 4, "2026-12-16", "10:00:00", 1, "charger", 1);
		ContentWriter.insertIntentStatus(context, 3, "2026-12-16", "11:00:00", 1, "unplugged", 1);
		Cursor cursor = resolver.query(PrimaryIntentContract.contentUri,
				new String[] { "ExtraString" }, "IntentID = ?", new String[] { "3" }, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("unplugged", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void locationContextInsertNotifiesItsOwnTable() {
		LocationContextDO place = new LocationContextDO();
		place.setContextId(1);
		place.setIntentId(18);
		place.setPrimaryLocation("12.9");
		place.setSecondaryLocation("77.6");
		ContentWriter.insertLocationContext(context, place);

		Uri notified = shadowOf(resolver).getNotifiedUris().get(0).uri;
		assertTrue(notified.toString().startsWith(LocationContextContract.contentUri.toString()));
	}

	@Test
	public void unknownUriIsLeftAlone() {
		Uri unknown = Uri.parse("content://com.ralrarix/nothing");
		ContentValues values = new ContentValues();
		values.put("a", 1);
		assertNull(resolver.insert(unknown, values));
		assertNull(resolver.query(unknown, null, null, null, null));
		assertEquals(0, resolver.update(unknown, values, null, null));
		assertEquals(0, resolver.delete(unknown, null, null));
	}
}
