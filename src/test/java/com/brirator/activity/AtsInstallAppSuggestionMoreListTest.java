package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.dataobject.AtsInstallAppSuggesstionMoreListDO;
import com.ralrarix.db.AtsAppSuggestionColumns;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The list of apps suggested from the user's other device. */
@RunWith(RobolectricTestRunner.class)
public class AtsInstallAppSuggestionMoreListTest {

	private final Context app = AppHost.app();

	private void suggest(String name, String packageName, long time) {
		ContentValues row = new ContentValues();
		row.put("name", name);
		row.put("package_name", packageName);
		row.put("device_name", "Tablet");
		row.put("time_of_suggestion_arrived", time);
		app.getContentResolver().insert(AtsAppSuggestionColumns.contentUri, row);
	}

	/** The grid cell that shows the suggestion of a package. */
	private static int cellOf(GridView grid, String packageName) {
		for (int cell = 0; cell < grid.getAdapter().getCount(); cell++) {
			Object item = grid.getAdapter().getItem(cell);
			if (item != null && ((AtsInstallAppSuggesstionMoreListDO) item).getPackageName().equals(packageName))
				return cell;
		}
		return -1;
	}

	private String query(android.net.Uri uri, String column, String where) {
		StringBuilder values = new StringBuilder();
		try (Cursor cursor = app.getContentResolver().query(uri, new String[] { column }, where, null, null)) {
			while (cursor.moveToNext())
				values.append(cursor.getString(0)).append(';');
		}
		return values.toString();
	}

	@Test
	public void listShowsStoredSuggestionsTapOpensStoreLongPressDeletes() {
		SharedPrefs.getAtsPrefs(app).edit().putBoolean("isAtsInstallEnable", true).commit();
		long now = System.currentTimeMillis();
		suggest("Maps", "com.example.maps", now);
		suggest("Notes", "com.example.notes", now - 1000);
		AtsInstallAppSuggestionMoreList list = Robolectric.buildActivity(AtsInstallAppSuggestionMoreList.class,
				new Intent(app, AtsInstallAppSuggestionMoreList.class)).setup().get();
		assertTrue(((TextView) list.findViewById(R.id.atsInstallAppSugesstionListTextView)).getText().toString()
				.endsWith(" 'Tablet'."));
		// The fragment's grid takes the id of its <fragment> tag.
		GridView grid = (GridView) list.findViewById(R.id.atsInstallAppSuggestionListFragment);
		int notes = cellOf(grid, "com.example.notes");
		assertTrue(cellOf(grid, "com.example.maps") >= 0 && notes >= 0);

		grid.performItemClick(null, notes, grid.getAdapter().getItemId(notes));
		assertEquals("market://details?id=com.example.notes",
				shadowOf(list).getNextStartedActivity().getDataString());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, notes, grid.getAdapter().getItemId(notes));
		assertEquals(list.getString(R.string.deleteAppSuggestion), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.customdialogTwoButtonMessageTextView)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialogTwoButtondialogPositiveButton).performClick();
		assertEquals("com.example.maps;", query(AtsAppSuggestionColumns.contentUri, "package_name", null));
		assertEquals(-1, cellOf(grid, "com.example.notes"));

		// Back after a delete rebuilds the suggestions tile from what is left.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		String tile = query(BulletinColumns.contentUri, "Content", "SocialType = 9");
		assertTrue(tile, tile.contains("com.example.maps") && !tile.contains("com.example.notes"));
	}
}
