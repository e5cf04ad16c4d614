package com.ralrarix.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.services.WidgetDbObserverService;
import com.ralrarix.services.WidgetService;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.WidgetUpdater;
import com.brirator.R;
import com.brirator.activity.SplashScreen;

import org.apache.log4j.Logger;

/**
 * Every refresh covers all placed instances of this provider.
 */
public class WidgetProvider extends AppWidgetProvider {
	private final Logger log = Logger.getLogger(WidgetProvider.class);
	private AnalyticsTracker mTracker;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// get all ids
		ComponentName thisWidget = new ComponentName(context,
				WidgetProvider.class);
		// Uses all current instance ids, not only the appWidgetIds passed in.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			updateWidget(context, appWidgetManager, widgetId);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

	private RemoteViews updateWidget(Context context,
			AppWidgetManager appWidgetManager, int widgetId) {

		// Applied before the RemoteViews are built so resources resolve in the stored locale.
		SignalsHelper.applyStoredLocale(context);

		RemoteViews widget = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		// check user login before updating data
		if (WidgetUpdater.isUserLoggedIn(context)) {
			// set list adapter here
			widget.setRemoteAdapter(widgetId, R.id.widget_listview, new Intent(
					context, WidgetService.class));
			// set empty view
			widget.setEmptyView(R.id.widget_listview, R.id.widget_EmptyView);
			// pending intent here
			Intent launchIntent = new Intent(context, WidgetProvider.class);
			launchIntent.setAction("LAUNCH_LIST_EXPAND");
			launchIntent.setData(Uri.parse(launchIntent
					.toUri(Intent.URI_INTENT_SCHEME)));
			// Request code 10201 with FLAG_UPDATE_CURRENT gives one shared PendingIntent for all
			// instances. Item clicks merge their fill-in intent into this template and arrive back
			// here as LAUNCH_LIST_EXPAND.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					10201, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			widget.setPendingIntentTemplate(R.id.widget_listview, pendingIntent);

		}
		// When the user is not logged in, the bare layout is pushed without an adapter or click
		// template.
		appWidgetManager.updateAppWidget(widgetId, widget);

		return widget;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches the standard widget actions to onUpdate, onEnabled and
		// onDisabled. The custom actions below are handled afterwards.
		super.onReceive(context, intent);
		if (log.isDebugEnabled()) {
			log.debug("widget provider onReceive action: "
					+ intent.getAction().toString());
		}
		if (intent.getAction().equals("LAUNCH_LIST_EXPAND")) {
			// Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
			final Intent launchIntent = new Intent(context, SplashScreen.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			launchIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.putExtra("widgetData",
					(Parcelable) intent.getParcelableExtra("widgetData"));
			context.startActivity(launchIntent);
		} else if (intent.getAction().equalsIgnoreCase(
				"UPDATE_LIST")) {
			// UPDATE_LIST is matched ignoring case. The other custom actions must match exactly.
			notifyListDataChanged(context);
		} else if (intent.getAction().equals("UPDATE_VIEW")) {
			refreshWidgets(context);
		}

		else if (intent.getAction().equals(
				AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {

			trackWidgetEvent(context, "Widget: Size Update");

		}
	}

	/**
	 * Makes the list factories reload their data without rebuilding the widget layout.
	 */
	private void notifyListDataChanged(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager
				.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context, WidgetProvider.class);
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		widgetManager.notifyAppWidgetViewDataChanged(widgetIds,
				R.id.widget_listview);

	}

	/**
	 * Rebuilds and pushes the full view for every placed instance.
	 */
	private void refreshWidgets(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		final ComponentName widgetComponent = new ComponentName(context,
				WidgetProvider.class);
		final int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		for (final int widgetId : widgetIds) {
			if (log.isDebugEnabled()) {
				log.debug("Widget Update called");
			}
			RemoteViews widgetView = updateWidget(context, widgetManager,
					widgetId);

			widgetManager.updateAppWidget(widgetComponent, widgetView);

		}
	}

	/**
	 * True when at least one instance of this provider is placed.
	 */
	private boolean hasWidgetInstances(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		int[] ids = manager.getAppWidgetIds(new ComponentName(context,
				this.getClass()));
		return ids.length > 0;
	}

	/**
	 * Called when the last instance is removed, so the observer service is stopped only then.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		if (log.isDebugEnabled()) {
			log.debug("widget disable all instaces with count check "
					+ hasWidgetInstances(context));
		}
		context.stopService(new Intent(context, WidgetDbObserverService.class));
		trackWidgetEvent(context, "Widget: Removed");
	}

	/**
	 * Called when the first instance is placed, so the observer service starts once.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if (log.isDebugEnabled()) {
			log.debug("widget enable first instance with count check: "
					+ hasWidgetInstances(context));
		}
		context.startService(new Intent(context, WidgetDbObserverService.class));
		trackWidgetEvent(context, "Widget: Set");
	}

	private void trackWidgetEvent(Context context, String eventName) {
		mTracker = new AnalyticsTracker();
		mTracker.startSession(context);
		mTracker.logEvent(context, eventName);

		mTracker.endSession(context);
	}

}
