package com.ralrarix.receivers;

import static com.brirator.activity.HomeScreen.bulletin;
import static com.brirator.activity.HomeScreen.reminder;
import static com.brirator.activity.HomeScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brirator.AppHost;
import com.brirator.R;
import com.brirator.activity.Home;
import com.brirator.activity.SplashScreen;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.services.WidgetDbObserverService;
import com.ralrarix.services.WidgetService;
import com.ralrarix.util.WidgetUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home-screen widget placed, refreshed, tapped and removed as a launcher and Android do it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WidgetProviderTest {

	private WidgetHost host;

	@Before
	public void setUp() {
		AppHost.runTasksInline();
		AppHost.signIn(42);
		host = WidgetHost.get();
	}

	private List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(texts(list.getChildAt(i)));
		return rows;
	}

	private View emptyView() {
		return host.view().findViewById(R.id.widget_EmptyView);
	}

	private List<String> sent(String action) {
		List<String> receivers = new ArrayList<String>();
		for (Intent intent : shadowOf(AppHost.app()).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				receivers.add(intent.getComponent().getClassName());
		return receivers;
	}

	@Test
	public void placedWidgetListsTheStoredTilesThroughWidgetService() throws Exception {
		bulletin(8, 2, "Battery 5%", null, null, System.currentTimeMillis() - 60000L);
		reminder(1, "Read a book", 0, null, 0);
		host.place();
		ListView list = host.list();

		assertEquals(WidgetService.class.getName(), host.listService.getComponent().getClassName());
		assertEquals(Arrays.asList("Battery 5%|", "Read a book|Time required 30 mins|"), rows(list));
		assertEquals(View.GONE, emptyView().getVisibility());
		// The first widget placed starts the service that watches the rows.
		assertEquals(Arrays.asList(WidgetDbObserverService.class), AppHost.runStartedServices());
	}

	@Test
	public void newRowsRefreshTheListUntilTheLastWidgetGoes() throws Exception {
		host.place();
		ListView list = host.list();
		AppHost.runStartedServices();
		assertEquals(View.VISIBLE, emptyView().getVisibility());

		bulletin(8, 2, "Battery 5%", null, null);
		assertEquals(Arrays.asList(WidgetProvider.class.getName()), sent("UPDATE_LIST"));
		AppHost.settle();
		assertEquals(1, list.getChildCount());
		reminder(1, "Read a book", 0, null, 0);
		AppHost.settle();
		assertEquals(2, list.getChildCount());

		// Android tells the provider when the last of its widgets is removed.
		Events.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(AppHost.app(), WidgetProvider.class));
		assertNull(AppHost.runningService(WidgetDbObserverService.class));
		shadowOf(AppHost.app()).clearBroadcastIntents();
		bulletin(8, 2, "Battery 6%", null, null);
		assertEquals(0, sent("UPDATE_LIST").size());
	}

	@Test
	public void tappingATileOpensSplashWithItAndSplashHandsItToHome() throws Exception {
		bulletin(8, 2, "Battery 5%", null, null, System.currentTimeMillis() - 60000L);
		int task = reminder(1, "Read a book", 0, null, 0);
		host.place();
		host.list();
		host.tap(1);

		Intent splash = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK;
		assertEquals(flags, splash.getFlags() & flags);
		assertEquals(task, ((WidgetDo) splash.getParcelableExtra("widgetData")).get_id());

		Robolectric.buildActivity(SplashScreen.class, splash).setup();
		AppHost.settle();
		Intent home = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		WidgetDo tile = home.getParcelableExtra("widgetData");
		assertEquals(Arrays.asList(task, 2), Arrays.asList(tile.get_id(), tile.getDbType()));
	}

	@Test
	public void signedOutUserGetsTheEmptyWidgetUntilSignInRebuildsIt() throws Exception {
		AppHost.signIn(0);
		reminder(1, "Read a book", 0, null, 0);
		host.place();
		assertNull(host.list().getAdapter());
		assertEquals(View.VISIBLE, emptyView().getVisibility());

		// Signing up ends with a full rebuild of the widget.
		AppHost.signIn(42);
		WidgetUpdater.sendWidgetViewUpdate(AppHost.app());
		AppHost.settle();
		assertEquals(Arrays.asList("Read a book|Time required 30 mins|"), rows(host.list()));
	}
}
