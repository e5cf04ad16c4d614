package com.brirator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirator.AppHost;
import com.brirator.R;
import com.brirator.fixedtime.FixedTimeAlarms;
import com.google.gson.JsonParser;
import com.ralrarix.dataobject.ReminderDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.db.RemindersContract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The reminder list as the Home menu opens it: filters, swipe, delete and undo, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {

	private static final int USER = 42;
	private ReminderList list;

	@Before
	public void setUp() throws Exception {
		AppHost.runTasksInline();
		AppHost.signIn(USER);
		BackendServer.start();
	}

	/** Stores a reminder as AddReminder saves it (IsForSync 1), one second newer than the last. */
	private static long store(int seq, int type, String text, int clientAction, long date) {
		// The list sorts on the saved time, which is the real clock's: give each row its own millisecond.
		long now = System.currentTimeMillis();
		while (System.currentTimeMillis() == now)
			Thread.yield();
		return Long.parseLong(ContentWriter.insertReminder(AppHost.app(), seq, type, 30, 0, 0, text, null, null,
				0, 0, true, true, true, true, "Anna", clientAction, 1, USER, USER, 0, null, null, 0, date, 127)
				.getLastPathSegment());
	}

	/** ClientAction and IsForSync of a stored reminder, or null when it is gone. */
	private static String state(long id) {
		Cursor c = AppHost.app().getContentResolver().query(RemindersContract.contentUri,
				new String[] { "ClientAction", "IsForSync" }, "_id = ?", new String[] { String.valueOf(id) }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) + "/" + c.getInt(1) : null;
		} finally {
			c.close();
		}
	}

	private void open() {
		list = Robolectric.buildActivity(ReminderList.class, new Intent(AppHost.app(), ReminderList.class)).setup()
				.get();
		frames();
	}

	/** Lets layout and animations run. */
	private static void frames() {
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	private View row(int position) {
		return list.reminderListView.getChildAt(position - list.reminderListView.getFirstVisiblePosition());
	}

	private static TextView heading(View row) {
		View done = row.findViewById(R.id.reminderListRowDoneTextView);
		return (TextView) (done != null ? done : row.findViewById(R.id.reminderListRowTextView));
	}

	/** The headings of the rows shown. */
	private List<String> rows() {
		List<String> texts = new ArrayList<String>();
		ListView view = list.reminderListView;
		for (int i = 0; i < view.getChildCount(); i++)
			texts.add(heading(view.getChildAt(i)).getText().toString());
		return texts;
	}

	private void filter(int radio) {
		list.findViewById(radio).performClick();
		frames();
	}

	/** A finger moves over the view from (x, y) by (dx, dy) in ten steps and lifts. */
	private static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10,
					y + dy * step / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Swipes a row to the right; the dismiss listener reads screen coordinates. */
	private void swipe(int position) {
		View row = row(position);
		int[] at = new int[2];
		list.reminderListView.getLocationOnScreen(at);
		drag(list.reminderListView, at[0] + 10, at[1] + row.getTop() + row.getHeight() / 2f, row.getWidth() * 0.8f, 0);
		for (int i = 0; i < 3; i++)
			frames();
	}

	/**
	 * Pulls the list down past the refresh distance. On a phone the next drawn frame ends the
	 * spinner's move and so tells the refresh listener; Robolectric draws no frames.
	 */
	private void pull() throws Exception {
		drag(list.swipeRefresh, list.swipeRefresh.getWidth() / 2f, 10, 0, 600);
		assertTrue(list.swipeRefresh.isRefreshing());
		Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
		spinner.setAccessible(true);
		Method frameEnd = View.class.getDeclaredMethod("onAnimationEnd");
		frameEnd.setAccessible(true);
		frameEnd.invoke(spinner.get(list.swipeRefresh));
		frames();
		assertFalse(list.swipeRefresh.isRefreshing());
	}

	@Test
	public void showsActiveAndDoneRemindersAndOpensOne() {
		store(1, 1, "Read a book", 1, 0L);
		store(2, 2, "Ask about rent", 1, 0L);
		store(3, 4, "Water the plants", 3, 0L);
		open();

		assertEquals("[Ask about rent, Read a book]", rows().toString());
		View call = row(0);
		assertEquals(list.getString(R.string.onCallWith) + " Anna",
				((TextView) call.findViewById(R.id.reminderListRowSubTextView)).getText().toString());
		assertEquals(R.drawable.reminder_listoncall, shadowOf(((ImageView) call.findViewById(R.id.reminderListRowImage))
				.getDrawable()).getCreatedFromResId());

		filter(R.id.reminderListMarkDoneRadioButton);
		assertEquals("[Water the plants]", rows().toString());
		assertTrue((heading(row(0)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		list.reminderListView.performItemClick(row(0), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(AddReminder.class.getName(), edit.getComponent().getClassName());
		assertEquals("Water the plants", ((ReminderDO) edit.getParcelableExtra("ReminderDo")).getReason());
	}

	@Test
	public void emptyStateOpensAddReminder() {
		open();
		View empty = list.findViewById(R.id.reminderListEmptyStateLayout);
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		assertEquals(AddReminder.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void swipeMarksFixedTimeReminderDoneAndActiveAgain() {
		long id = store(1, 5, "Dentist", 1, System.currentTimeMillis() + 86400000L);
		FixedTimeAlarms.scheduleAlarmForId(AppHost.app(), (int) id);
		AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
		ContentWriter.markUnsyncedReminders(AppHost.app(), 0); // as after an earlier sync
		open();

		swipe(0);
		assertEquals("3/1", state(id));
		assertTrue(rows().isEmpty());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		filter(R.id.reminderListMarkDoneRadioButton);
		assertEquals("[Dentist]", rows().toString());
		swipe(0);
		assertEquals("1/1", state(id));
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		filter(R.id.reminderListActiveRadioButton);
		assertEquals("[Dentist]", rows().toString());
	}

	@Test
	public void deleteAndUndoKeepTheDoneListInStep() {
		long oldest = store(1, 1, "A", 3, 0L);
		long middle = store(2, 1, "B", 3, 0L);
		store(3, 1, "C", 3, 0L);
		open();
		filter(R.id.reminderListMarkDoneRadioButton);
		assertEquals("[C, B, A]", rows().toString());

		row(1).findViewById(R.id.reminderListRowDoneImageButton).performClick();
		frames();
		assertEquals("[C, A]", rows().toString());
		assertEquals("4/1", state(middle));
		assertEquals(list.getString(R.string.reminderDeleted),
				((TextView) list.findViewById(R.id.mbMessage)).getText().toString());

		list.findViewById(R.id.mbButton).performClick();
		frames();
		assertEquals("[C, B, A]", rows().toString());
		assertEquals("3/1", state(middle));

		// A second delete of the same row, then the list as the filter rebuilds it.
		row(1).findViewById(R.id.reminderListRowDoneImageButton).performClick();
		frames();
		filter(R.id.reminderListActiveRadioButton);
		filter(R.id.reminderListMarkDoneRadioButton);
		assertEquals("[C, A]", rows().toString());
		assertEquals("3/1", state(oldest));
	}

	@Test
	public void pullToRefreshSendsNewRemindersAndShowsTheServersOnes() throws Exception {
		long id = store(1, 1, "Read a book", 1, 0L);
		BackendServer.keep("reminders/" + USER, JsonParser.parseString("{\"foreignSeqId\":9,\"userId\":42,"
				+ "\"createdByUserId\":42,\"editedByUserId\":42,\"type\":2,\"clientAction\":1,"
				+ "\"reason\":\"Ask about rent\",\"withSomeOne\":\"Anna\"}"));
		open();

		pull();
		assertEquals("Read a book", BackendServer.kept("reminders/" + USER).get(1).getAsJsonObject()
				.get("reason").getAsString());
		assertEquals("1/0", state(id));
		List<String> shown = rows();
		Collections.sort(shown);
		assertEquals("[Ask about rent, Read a book]", shown.toString());
	}

	@Test
	public void offlineRefreshKeepsTheListAndSaysSo() throws Exception {
		long id = store(1, 1, "Read a book", 1, 0L);
		open();
		shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		pull();
		assertEquals(list.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
		assertEquals("[Read a book]", rows().toString());
		assertEquals("1/1", state(id));
		assertTrue(BackendServer.kept("reminders/" + USER).isEmpty());
	}
}
