package com.brirator.widget;

import static com.brirator.activity.HomeScreen.bulletin;
import static com.brirator.activity.HomeScreen.reminder;
import static com.brirator.activity.HomeScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirator.AppHost;
import com.brirator.PhoneData;
import com.brirator.R;
import com.brirator.contactsync.CpaManager;
import com.ralrarix.core.AppUrls;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.receivers.Events;
import com.ralrarix.receivers.WidgetHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The widget's list as a launcher shows it: WidgetLoader's tiles, their order, layouts and images. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WidgetListTest {

	private static final long HOUR = 3600000L;
	private PhoneData phone;

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		phone = PhoneData.install();
	}

	private static String text(int res) {
		return AppHost.app().getString(res);
	}

	private static List<View> rows() throws Exception {
		WidgetHost.get().place();
		ListView list = WidgetHost.get().list();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		assertEquals(list.getAdapter().getCount(), rows.size());
		return rows;
	}

	private static View row(List<View> rows, String text) {
		for (View row : rows)
			if (texts(row).contains(text))
				return row;
		throw new AssertionError("no row shows " + text);
	}

	private static ImageView image(View row) {
		return (ImageView) row.findViewById(R.id.widgetTypeOneCommonTileImageView);
	}

	/** A picture file of the given size. */
	private static File picture(File file, int width) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void eachRowShowsItsTileInItsLayout() throws Exception {
		phone.addContact("Bob", "5550101", false);
		String apps = "[{\"name\":\"Maps\",\"packageName\":\"com.maps\"},{\"name\":\"Mail\",\"packageName\":\"com.mail\"},"
				+ "{\"name\":\"Music\",\"packageName\":\"com.music\"},{\"name\":\"Meet\",\"packageName\":\"com.meet\"}]";
		bulletin(3, 1, "Bob", "5550101", null);
		bulletin(3, 2, "Carl", "5550102", null);
		bulletin(1, 1, "Dora", "1001", null);
		bulletin(8, 2, "Battery 5%", null, null);
		bulletin(8, 4, "20", null, "Charge soon");
		bulletin(9, 1, "Tablet", apps, "From your tablet");
		ContentWriter.insertActiveCallPrediction(AppHost.app(), "5550103", "Fay", null, 3, 1, 0);
		CpaManager.insertIntoBulletins(AppHost.app());
		for (int type : new int[] { 1, 3, 4, 5 })
			reminder(type, "Reminder " + type, 0, null, System.currentTimeMillis() + HOUR);
		// Not widget tiles: an intro bulletin, a dismissed call, a buddy reminder, a done reminder.
		bulletin(2, 4, "Intro", null, "New here");
		ContentWriter.insertBulletin(AppHost.app(), 3, "Gus", 1, "0", "5550104", null, null, 5, null, 1);
		reminder(2, "Buddy", 0, null, 0);
		Events.reminder("Type", 1, "Reason", "Done", "ClientAction", 3);

		List<View> rows = rows();
		assertEquals(11, rows.size());
		// layout (by its root), a text it shows
		Object[][] tiles = { { R.id.widgetTypeOneCommonTileHeadLayout, "Bob|" + text(R.string.tileCallMissedSubHeading) },
				{ R.id.widgetTypeOneCommonTileHeadLayout, "Carl|" + text(R.string.youTriedCalling) },
				{ R.id.widgetTypeOneCommonTileHeadLayout, text(R.string.wish) + " Dora|" + text(R.string.birthdayToday) },
				{ R.id.widgetTileSbaTimeHeadLayout, "Battery 5%" }, { R.id.widgetTileSbaPhoneHeadLayout, "20" },
				{ R.id.widgetATSTileHeadingLayout, text(R.string.widgetAtsHeading) + "Tablet'.|Maps|Mail|Music|"
						+ text(R.string.more) },
				{ R.id.widgetCPATileHeadingLayout, text(R.string.cpaTileHeading) + "|Fay|" },
				{ R.id.widgetTypeOneCommonTileHeadLayout, "Reminder 1|" + text(R.string.timeRequired) + " 30 " },
				{ R.id.widgetTypeOneCommonTileHeadLayout, "Reminder 3|" + text(R.string.at) + " Shop" },
				{ R.id.widgetTypeOneCommonTileHeadLayout, "Reminder 4|" + text(R.string.connectedTo) + " HomeNet" },
				{ R.id.widgetTypeOneCommonTileHeadLayout, "Reminder 5|" } };
		for (Object[] tile : tiles)
			assertEquals((String) tile[1], tile[0], row(rows, (String) tile[1]).getId());
		// A known caller gets a letter avatar of the contact's initial, an unknown one "@".
		List<String> initials = new ArrayList<String>();
		for (WidgetDo tile : WidgetLoader.loadEventWidgets(AppHost.app(), 5))
			if (tile.getTileType() == 3 || tile.getTileType() == 2)
				initials.add(tile.getContactIntials());
		assertEquals(Arrays.asList("B", "@"), initials);
		assertEquals(View.VISIBLE, image(row(rows, "Bob|")).getVisibility());
	}

	@Test
	public void tilesAreOrderedByTheirPhasePriority() throws Exception {
		long now = System.currentTimeMillis();
		// A battery alert falls behind free-time reminders once 90 minutes have passed.
		bulletin(8, 2, "Old battery", null, null, now - 2 * HOUR);
		reminder(1, "Free time", 0, null, 0);
		bulletin(8, 2, "New battery", null, null, now - 60000L);

		List<String> shown = new ArrayList<String>();
		for (View row : rows())
			shown.add(texts(row));
		assertEquals(Arrays.asList("New battery|", "Free time|" + text(R.string.timeRequired) + " 30 "
				+ text(R.string.mins) + "|", "Old battery|"), shown);
	}

	@Test
	public void imagesComeFromTheirFilesElseTileNoImage() throws Exception {
		picture(new File(AppUrls.imageBaseUrl, "image1001.shifux"), 6);
		bulletin(1, 1, "Dora", "1001", null);
		bulletin(7, 1, "Eve", "1002", null);
		File photo = picture(new File(AppHost.app().getFilesDir(), "carl.png"), 8);
		int carl = reminder(1, "Call Carl", 1, "5550102", 0);
		ContentWriter.updateReminderPicUri(AppHost.app(), carl, Uri.fromFile(photo).toString());

		List<View> rows = rows();
		assertEquals(6, ((BitmapDrawable) image(row(rows, "Dora")).getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.tile_no_image, shadowOf(image(row(rows, "Eve")).getDrawable()).getCreatedFromResId());
		// A missing image asks for the bulletin images to be fetched.
		boolean fetch = false;
		for (android.content.Intent sent : shadowOf(AppHost.app()).getBroadcastIntents())
			fetch |= "signals.action.bulletin.sync.done".equals(sent.getAction());
		assertTrue(fetch);
		// A stored contact picture shows as a round photo.
		Bitmap round = ((BitmapDrawable) image(row(rows, "Call Carl")).getDrawable()).getBitmap();
		assertEquals(8, round.getWidth());
		assertEquals(0, round.getPixel(0, 0));
	}

	@Test
	public void remindersShowAtTheirTimeOfDayUnlessNew() throws Exception {
		boolean night = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 18;
		Events.reminder("Type", 1, "Reason", "Day task", "ClientAction", 1, "DuringDay", 1, "DuringNight", 0,
				"OnWeekday", 1, "OnWeekend", 1);
		Events.reminder("Type", 1, "Reason", "Night task", "ClientAction", 1, "DuringDay", 0, "DuringNight", 1,
				"OnWeekday", 1, "OnWeekend", 1);
		Events.reminder("Type", 1, "Reason", "No week", "ClientAction", 1, "DuringDay", 1, "DuringNight", 1,
				"OnWeekday", 0, "OnWeekend", 0);
		Events.reminder("Type", 1, "Reason", "New task", "ClientAction", 0, "DuringDay", 0, "DuringNight", 0);

		List<String> shown = new ArrayList<String>();
		for (View row : rows())
			shown.add(texts(row).split("\\|")[0]);
		assertEquals(Arrays.asList(night ? "Night task" : "Day task", "New task"), shown);
	}
}
