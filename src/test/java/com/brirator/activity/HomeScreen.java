package com.brirator.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Home started as Android starts it for a signed-in user, its rows written through the app's own
 * ContentWriter, and its tiles reached as the user reaches them (scrolled to, swiped, tapped).
 */
public final class HomeScreen {

	public final ActivityController<Home> controller;
	public final Home home;
	public final ListView list;
	private static int remoteRowId;

	public HomeScreen(Intent intent) {
		controller = Robolectric.buildActivity(Home.class, intent.setClass(AppHost.app(), Home.class)).setup();
		idle();
		home = controller.get();
		list = (ListView) home.findViewById(R.id.activity_googlecards_listview);
	}

	public HomeScreen() {
		this(new Intent());
	}

	/** Runs the main looper for a second: tasks, layout passes and animations. */
	public static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	public static int bulletin(int socialType, int event, String name, String content, String text, long date) {
		return id(ContentWriter.insertBulletin(AppHost.app(), socialType, name, event, String.valueOf(date), content,
				null, text, 5, null, 0));
	}

	public static int bulletin(int socialType, int event, String name, String content, String text) {
		return bulletin(socialType, event, name, content, text, System.currentTimeMillis());
	}

	/** An active reminder of any time, day and place, as AddReminder saves one. */
	public static int reminder(int type, String reason, int callToAction, String number, long date) {
		return id(ContentWriter.insertReminder(AppHost.app(), ++remoteRowId, type, 30, 1, 0, reason, "HomeNet",
				"Shop", 0, 0, true, true, true, true, null, 0, 0, 42, 42, callToAction, number, null, 0, date, 0));
	}

	private static int id(Uri row) {
		return Integer.parseInt(row.getLastPathSegment());
	}

	/** One column of one provider row; null when the row is gone. */
	public static String value(Uri table, String column, long id) {
		Cursor cursor = AppHost.app().getContentResolver().query(table, new String[] { column }, "_id = ?",
				new String[] { String.valueOf(id) }, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static int count(Uri table, String selection, String... args) {
		Cursor cursor = AppHost.app().getContentResolver().query(table, null, selection, args, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	public List<TileDataObject> tiles() {
		List<TileDataObject> tiles = new ArrayList<TileDataObject>();
		for (int i = 0; i < Home.tileAdapter.getCount(); i++)
			tiles.add(Home.tileAdapter.getTile(i));
		return tiles;
	}

	/** The on-screen row of the first tile of this type, scrolled into view. */
	public View row(int tileType) {
		return row(tileType, null);
	}

	/** The on-screen row of the first tile of this type and heading (any when null), scrolled into view. */
	public View row(int tileType, String heading) {
		List<TileDataObject> tiles = tiles();
		for (int i = 0; i < tiles.size(); i++)
			if (tiles.get(i).getTileType() == tileType
					&& (heading == null || heading.equals(tiles.get(i).getCardHeading())))
				return rowAt(i);
		throw new AssertionError("no tile " + heading + " of type " + tileType);
	}

	private View rowAt(int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags the tile's row off to the right, as a finger does. */
	public void swipe(View row) {
		int y = row.getTop() + row.getHeight() / 2;
		int width = list.getWidth();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int k = 1; k <= 10; k++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 10 + k * width / 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10 + width, y, 0));
		idle();
	}

	public static View click(View row, int id) {
		row.findViewById(id).performClick();
		idle();
		return row;
	}

	/** The texts a user sees in a view. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
