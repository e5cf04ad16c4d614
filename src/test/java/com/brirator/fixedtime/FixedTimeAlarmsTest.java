package com.brirator.fixedtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.brirator.AppHost;
import com.ralrarix.db.RemindersContract;
import com.ralrarix.receivers.Events;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FixedTimeAlarmsTest {

	private final Application app = AppHost.app();

	@Test
	public void fixedTimeAlarmPostsItsNotificationAndSetsTheNextOne() throws Exception {
		AppHost.signIn(42);
		long at = System.currentTimeMillis() + 1500L;
		// Weekly on every day of the week.
		int id = Events.reminder("Type", 5, "Reason", "Call the dentist", "Date", at, "DayCode", 127, "Units", 1);
		FixedTimeAlarms.scheduleAllAlarms(app);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(at, alarm.triggerAtTime);

		Thread.sleep(Math.max(0, at - System.currentTimeMillis() + 100));
		Events.fire(alarm);
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
		assertEquals("Call the dentist", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("At " + new AlertDateFormatter(app).formatTime(at), shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("0,42", Events.rows(RemindersContract.contentUri, "_id = " + id, "ClientAction", "EditedBy"));
		assertEquals(at + 86400000L, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void monthlyReminderWhoseDayHasPassedIsSetForTheSameDayNextMonth() {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -10);
		Events.reminder("Type", 5, "Reason", "Pay the rent", "Date", date.getTimeInMillis(), "DayCode", 127, "Units", 2);
		FixedTimeAlarms.scheduleAllAlarms(app);
		date.add(Calendar.MONTH, 1);
		assertEquals(date.getTimeInMillis(),
				shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
	}
}
