/*
 * Builds and posts the app's notifications through NotificationManager, one public method per
 * kind: plain alerts, alerts with action buttons, silent low-priority ones, a persistent shortcut
 * bar, contact suggestions, call-snooze alerts, location prompts and sleep notices. Most fill a
 * Notification.Builder with sound, icon, click and delete intents, then pass it to
 * buildNotification for title, text, lights, priority and the auto-cancel and vibrate flags. Ids
 * decide replacement: the persistent, suggestion and sleep notifications share 1000001 and the
 * call-snooze ones 1000005, so each replaces another with its id. Delete intents and tracking go
 * through NotificationHelper; apart from the logger no state is kept.
 */
package com.ralrarix.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrarix.dataobject.CallSnoozeNotificationDO;
import com.ralrarix.dataobject.GetContactInfoDo;
import com.ralrarix.dataobject.WidgetDo;
import com.ralrarix.location.ContextUpdateChecker;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.activity.AddReminder;
import com.brirator.activity.Settings;
import com.brirator.activity.SplashScreen;
import com.brirator.activity.SuggestNotificationTransferActivity;
import com.brirator.callsnooze.CallSnoozeNotificationActivity;
import com.brirator.ssh.SSHBrodcastReceiver;
import com.brirator.ssh.SshSleepManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class NotificationHelper2 {

	/**
	 * Debug messages are built only inside isDebugEnabled checks, so the string concatenation is
	 * skipped when debug logging is off.
	 */
	private final Logger log = Logger.getLogger(NotificationHelper2.class);

	/**
	 * Posts an alert whose click opens SplashScreen with a click marker and the action name, and
	 * whose dismissal fires NotificationHelper's action intent for the same id. Request code
	 * 100001 keeps this PendingIntent apart from the one made with 100000 in notifyWithWhen, since
	 * both target SplashScreen and differ only in extras. The appearance is recorded through
	 * trackSbaNotificationAppeared rather than trackNotificationAppeared.
	 */
	@SuppressLint("NewApi")
	public void showNotification(Context context, String text, String text2, int id, String action) {

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);

		Intent intent = new Intent(context, SplashScreen.class);
		intent.putExtra("Notification: Click", true);
		intent.putExtra("Action", action);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The sound path here differs from the one the other methods use; title, text and small
		// icon are left for buildNotification to set.
		mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131165195")).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bar_battery)).setContentIntent(contentIntent).setDeleteIntent(NotificationHelper.createActionIntent(context, action, id));
		mNotificationManager.notify(id, buildNotification(context, text, text2, mBuilder));
		NotificationHelper.trackSbaNotificationAppeared(context, action);
	}

	/**
	 * Posts a notification with up to three buttons taken from the array and a caller-given
	 * timestamp; the builder gets its actions in buildActionsBuilder, is finished and posted in
	 * notifyWithWhen, and the appearance is then tracked.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showNotificationWithActions(Context context, String title, String text, int id, int largeIcon, SparseArray<PendingIntent> pendingIntentSparseArray, String action, long when) {

		if (log.isDebugEnabled()) {
			log.debug("Shifu Notification: " + title);
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = buildActionsBuilder(pendingIntentSparseArray, context);
		notifyWithWhen(context, title, text, id, largeIcon, mNotificationManager, mBuilder, action, when);
		NotificationHelper.trackNotificationAppeared(context, action);
	}

	/**
	 * Looks up keys 1, 2 and 0 and adds buttons in the order call, message, done; a missing key
	 * skips its button, so an array holding only key 0 gives a single done button. Before Jelly
	 * Bean the array is not read and the builder has no actions.
	 */
	@SuppressLint("NewApi")
	private Notification.Builder buildActionsBuilder(SparseArray<PendingIntent> pendingIntentSparseArray, Context context) {

		Notification.Builder mBuilder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			PendingIntent callPendingIntent = pendingIntentSparseArray.get(1);
			PendingIntent messagePendingIntent = pendingIntentSparseArray.get(2);
			PendingIntent donePendingIntent = pendingIntentSparseArray.get(0);
			if (callPendingIntent != null) {
				mBuilder.addAction(R.drawable.notification_bar_call, context.getString(R.string.call), callPendingIntent);
			}
			if (messagePendingIntent != null) {
				mBuilder.addAction(R.drawable.notification_bar_message, context.getString(R.string.message), messagePendingIntent);
			}
			if (donePendingIntent != null) {
				mBuilder.addAction(R.drawable.notification_bar_done, context.getString(R.string.done), donePendingIntent);
			}
		}
		return mBuilder;
	}

	/**
	 * Adds ticker, sound, click and delete intents and the large icon to a builder that may
	 * already carry actions. Each call reuses request code 100000 with FLAG_UPDATE_CURRENT, so the
	 * Action extra delivered on click is the one from the most recent call.
	 */
	@SuppressLint("NewApi")
	private void notifyWithWhen(Context context, String title, String text, int id, int largeIcon, NotificationManager mNotificationManager, Notification.Builder mBuilder, String action, long when) {

		Intent intent = new Intent(context, SplashScreen.class);
		intent.putExtra("Notification: Click", true);
		intent.putExtra("Action", action);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
		mBuilder.setTicker(title).setSound(defaultNotificationSound).setContentIntent(contentIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
				.setDeleteIntent(NotificationHelper.createActionIntent(context, action, id));
		Notification notification = buildNotification(context, title, text, mBuilder);
		// Set on the built notification, since the builder chain here sets no timestamp; the shade
		// then shows the caller's time instead of the moment of building.
		notification.when = when;
		mNotificationManager.notify(id, notification);

	}

	/**
	 * Posts a minimum-priority notification with no sound around the caller's intent, after adding
	 * the click marker and action to it, so the caller's Intent object is changed. Unlike
	 * buildNotification it sets no lights, vibration or maximum priority.
	 */
	@SuppressLint("NewApi")
	public void showSilentIntentNotification(Context context, String text, int id, int largeIcon, String text2, String subject, Intent intent, String action) {

		if (log.isDebugEnabled()) {
			log.debug("Silent Notification: " + text);
		}
		intent.putExtra("Notification: Click", true);
		intent.putExtra("Action", action);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 1 is also used by showSilentBigTextNotification. PendingIntents whose
		// intents match apart from extras are shared, and FLAG_UPDATE_CURRENT overwrites their
		// extras with the latest call's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// setPriority and build() are used from Jelly Bean on; older versions fall back to
		// getNotification without a priority.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification notification = new Notification.Builder(context).setContentTitle(text).setPriority(Notification.PRIORITY_MIN).setContentText(text2).setSmallIcon(R.drawable.shifu_notification)
					.setContentIntent(contentIntent).setContentInfo(subject)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon)).setDeleteIntent(NotificationHelper.createActionIntent(context, action, id)).build();
			// FLAG_AUTO_CANCEL is set by hand because this path skips buildNotification; a tap
			// then removes the notification.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(id, notification);
		} else {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(text).setContentText(text2).setSmallIcon(R.drawable.shifu_notification).setContentInfo(subject).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
					.setContentIntent(contentIntent).setDeleteIntent(NotificationHelper.createActionIntent(context, action, id));
			Notification notification = builder.getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(id, notification);
		}
		NotificationHelper.trackNotificationAppeared(context, action);
	}

	/**
	 * Like showSilentIntentNotification but the click opens SplashScreen and an expandable long
	 * text is added. The big-text style is applied only from Jelly Bean on; older versions show
	 * just title, text2 and subject.
	 */
	@SuppressLint("NewApi")
	public void showSilentBigTextNotification(Context context, String text, int id, int largeIcon, String text2, String subject, String bigText, String action) {

		if (log.isDebugEnabled()) {
			log.debug("Silent Notification: " + text);
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, SplashScreen.class);
		intent.putExtra("Notification: Click", true);
		intent.putExtra("Action", action);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification notification = new Notification.Builder(context).setContentTitle(text).setPriority(Notification.PRIORITY_MIN).setContentText(text2).setSmallIcon(R.drawable.shifu_notification)
					.setContentIntent(contentIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
					.setContentInfo(subject).setStyle(new Notification.BigTextStyle().bigText(bigText)).setDeleteIntent(NotificationHelper.createActionIntent(context, action, id)).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(id, notification);
		} else {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(text).setContentText(text2).setSmallIcon(R.drawable.shifu_notification).setContentInfo(subject).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
					.setContentIntent(contentIntent).setDeleteIntent(NotificationHelper.createActionIntent(context, action, id));
			Notification notification = builder.getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(id, notification);
		}
		NotificationHelper.trackNotificationAppeared(context, action);
	}

	/**
	 * Shows the ongoing shortcut bar only when the IsNotificationPersistShow setting is true,
	 * which is also its default. Its layout has two buttons, one starting AddReminder and one
	 * Settings, each through a TaskStackBuilder so the declared parent activities form the back
	 * stack.
	 */
	public void showPersistentNotification(Context context) {

		boolean isNotificationPersistShow = SignalsHelper.getSettingBoolean(context, "IsNotificationPersistShow", true);
		if (isNotificationPersistShow) {
			RemoteViews mNotificationTemplate = new RemoteViews(context.getPackageName(), R.layout.notification_persist);
			Intent notificationIntent = new Intent(context, SplashScreen.class);
			PendingIntent intent = PendingIntent.getActivity(context, 1497, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// build() runs only at the end, after both template buttons have their click intents
			// attached.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContent(mNotificationTemplate).setPriority(Notification.PRIORITY_MIN).setOngoing(true).setContentIntent(intent)
					.setSmallIcon(R.drawable.shifu_notification).setLargeIcon(null);
			// For AddReminder activity
			Intent addReminderIntent = new Intent(context, AddReminder.class);
			addReminderIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(AddReminder.class);
			stackBuilder.addNextIntent(addReminderIntent);
			PendingIntent addReminderPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationTemplate.setOnClickPendingIntent(R.id.notificationPersistAddReminder, addReminderPendingIntent);
			// For Settings activity
			Intent settingsIntent = new Intent(context, Settings.class);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			TaskStackBuilder settingsStackBuilder = TaskStackBuilder.create(context);
			settingsStackBuilder.addParentStack(Settings.class);
			settingsStackBuilder.addNextIntent(settingsIntent);
			PendingIntent settingsPendingIntent = settingsStackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationTemplate.setOnClickPendingIntent(R.id.notificationPersistSettings, settingsPendingIntent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses id 1000001, the same as showSuggestNotification and showSshSleepNotification,
			// so whichever of them ran last is the one shown.
			notificationManager.notify(1000001, builder.build());
		}
	}

	/**
	 * Static, so callers can remove a notification by id without an instance; cancelling an id
	 * that is not showing does nothing.
	 */
	public static void cancelNotification(Context context, int id) {

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancel(id);
	}

	/**
	 * Like the plain alert, but the click intent is supplied by the caller and the large icon is a
	 * resource id given by the caller; the appearance is tracked with trackNotificationAppeared.
	 */
	public void showNotificationWithIntent(Context context, String text, String text2, int id, int largeIcon, PendingIntent contentIntent, String action) {

		if (log.isDebugEnabled()) {
			log.debug("Shifu Notification: " + text);
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
		mBuilder.setTicker(text).setSound(defaultNotificationSound).setContentIntent(contentIntent).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
				.setDeleteIntent(NotificationHelper.createActionIntent(context, action, id));
		mNotificationManager.notify(id, buildNotification(context, text, text2, mBuilder));
		NotificationHelper.trackNotificationAppeared(context, action);
	}

	/**
	 * Replaces the id 1000001 bar with a high-priority ongoing notification: the collapsed view is
	 * the persist layout with the suggestion heading, the expanded view lists up to three
	 * suggested contacts. It runs only from Jelly Bean on and only when IsNotificationPersistShow
	 * is true. whatIsThis must be a decimal integer string, since Integer.valueOf parses it into
	 * the widget id put in the click intent.
	 */
	public void showSuggestNotification(Context context, List<GetContactInfoDo> suggestions, String whatIsThis) {

		boolean isNotificationPersistShow = SignalsHelper.getSettingBoolean(context, "IsNotificationPersistShow", true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isNotificationPersistShow) {
			RemoteViews mNotificationTemplate = new RemoteViews(context.getPackageName(), R.layout.notification_suggests);
			RemoteViews mNotificationTemplate1 = new RemoteViews(context.getPackageName(), R.layout.notification_persist);
			mNotificationTemplate1.setTextViewText(R.id.notificationPersistHeading, context.getString(R.string.cpaTileHeading));
			Intent addReminderIntent = new Intent(context, SuggestNotificationTransferActivity.class);
			addReminderIntent.putExtra("notifySuggest", "AddReminder");
			// Both shortcut intents target the same activity and differ only in the notifySuggest
			// extra, and PendingIntent matching ignores extras, so the distinct request codes 1498
			// and 1499 stop the second from overwriting the first.
			PendingIntent addReminderPendingIntent = PendingIntent.getActivity(context, 1498, addReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationTemplate.setOnClickPendingIntent(R.id.notificationPersistAddReminder, addReminderPendingIntent);
			// The same intents are wired into both templates so the buttons work whether the
			// notification is collapsed or expanded.
			mNotificationTemplate1.setOnClickPendingIntent(R.id.notificationPersistAddReminder, addReminderPendingIntent);
			Intent settingsIntent = new Intent(context, SuggestNotificationTransferActivity.class);
			settingsIntent.putExtra("notifySuggest", "Settings");
			PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 1499, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationTemplate.setOnClickPendingIntent(R.id.notificationPersistSettings, settingsPendingIntent);
			mNotificationTemplate1.setOnClickPendingIntent(R.id.notificationPersistSettings, settingsPendingIntent);

			int lastContextId = ContextUpdateChecker.getLastContextId(context);
			// Context id 1 picks the home icon and 2 the office icon; any other id leaves
			// resourceId at 0, and both values go to the bind helpers.
			int resourceId = 0;
			switch (lastContextId) {
				case 1:
					resourceId = R.drawable.call_forecast_location_home;
					break;
				case 2:
					resourceId = R.drawable.call_forecast_location_office;
					break;
			}
			int size = suggestions.size();
			if (log.isDebugEnabled()) {
				log.debug("Cpa suggest notification list count: " + size);
				log.debug("LC suggest notification last received: " + lastContextId);
			}
			// Slots fill from the third upward: one suggestion goes in the third slot with the
			// others hidden, two put entry 1 in the third and entry 0 in the second. Any other
			// size takes the default branch, which reads entries 0 to 2, so the list must not be
			// empty and entries past the third are not shown.
			switch (size) {

				case 1:
					NotificationHelper.bindSuggestionThree(context, mNotificationTemplate, suggestions.get(0), lastContextId, resourceId);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestThirdRelativeLayout, View.VISIBLE);
					// INVISIBLE keeps the hidden slots' layout space, unlike GONE.
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestSecondRelativeLayout, View.INVISIBLE);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestOneRelativeLayout, View.INVISIBLE);
					break;
				case 2:
					NotificationHelper.bindSuggestionThree(context, mNotificationTemplate, suggestions.get(1), lastContextId, resourceId);
					NotificationHelper.bindSuggestionTwo(context, mNotificationTemplate, suggestions.get(0), lastContextId, resourceId);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestThirdRelativeLayout, View.VISIBLE);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestSecondRelativeLayout, View.VISIBLE);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestOneRelativeLayout, View.INVISIBLE);
					break;
				default:
					NotificationHelper.bindSuggestionOne(context, mNotificationTemplate, suggestions.get(0), lastContextId, resourceId);
					NotificationHelper.bindSuggestionTwo(context, mNotificationTemplate, suggestions.get(1), lastContextId, resourceId);
					NotificationHelper.bindSuggestionThree(context, mNotificationTemplate, suggestions.get(2), lastContextId, resourceId);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestThirdRelativeLayout, View.VISIBLE);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestSecondRelativeLayout, View.VISIBLE);
					mNotificationTemplate.setViewVisibility(R.id.notificationSuggestOneRelativeLayout, View.VISIBLE);
					break;
			}
			Intent notificationIntent = new Intent(context, SplashScreen.class);
			WidgetDo widget = new WidgetDo();
			widget.set_id(Integer.valueOf(whatIsThis));
			widget.setDbType(1);
			Bundle bundle = new Bundle();
			bundle.putParcelable("widgetData", widget);
			bundle.putString("notifySuggest", "Notification: Persist");
			notificationIntent.putExtras(bundle);
			PendingIntent intent = PendingIntent.getActivity(context, 1500, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification n = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.shifu_notification).setContent(mNotificationTemplate).setPriority(Notification.PRIORITY_HIGH).setOngoing(true).setContentIntent(intent).build();
			// Assigned after build() so these two templates replace the views the builder set: the
			// persist layout shows when collapsed and the suggestion list when expanded.
			n.contentView = mNotificationTemplate1;
			n.bigContentView = mNotificationTemplate;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(1000001, n);
		}
	}

	/**
	 * Posts the call-snooze alert at id 1000005 with a call-back button and, when the
	 * isCallSnoozeEnable preference is true (default false), a snooze button. Key 1 supplies the
	 * call intent, which also serves as the click intent; key 2 is used for snooze when
	 * isAutoSnoozeOn is true and key 3 otherwise, each with its own icon. when and duration go
	 * only into the detailed delete intent, not into the shown time.
	 */
	public void showCallSnoozeNotification(Context context, String name, Uri uri, SparseArray<PendingIntent> pendingIntentSparseArray, long when, String successMsg, int duration, boolean isAutoSnoozeOn) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder notificationBuilder = new Notification.Builder(context);

		PendingIntent callPendingIntent = pendingIntentSparseArray.get(1);
		// Added on every API level, unlike buildActionsBuilder, which checks for Jelly Bean first.
		notificationBuilder.addAction(R.drawable.notification_bar_call, context.getString(R.string.callBack), callPendingIntent);
		if(SharedPrefs.getCallSnoozePrefs(context).getBoolean("isCallSnoozeEnable", false)){
			if(isAutoSnoozeOn){
				PendingIntent snoozePendingIntent = pendingIntentSparseArray.get(2);
				notificationBuilder.addAction(R.drawable.notification_bar_auto_snooze, context.getString(R.string.snooze), snoozePendingIntent);
			}else{
				PendingIntent snoozePendingIntent = pendingIntentSparseArray.get(3);
				notificationBuilder.addAction(R.drawable.notification_bar_snooze_auto_off, context.getString(R.string.snooze), snoozePendingIntent);
			}
		}
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
		// The contact's photo at uri is loaded by NotificationHelper as a circular bitmap for the
		// large icon.
		notificationBuilder.setTicker(name).setSound(defaultNotificationSound).setContentIntent(callPendingIntent).setLargeIcon(NotificationHelper.loadCircularBitmap(context, uri))
				.setDeleteIntent(NotificationHelper.createActionIntentDetailed(context, "callSnooze", 1000005, when, duration));
		// buildNotification makes name the title and successMsg the text.
		notificationManager.notify(1000005, buildNotification(context, name, successMsg, notificationBuilder));
	}

	/**
	 * Variant without action buttons whose click starts a service with the given intent. It uses
	 * id 1000005, so it replaces any call-snooze notification already shown.
	 */
	public void showCallSnoozeServiceNotification(Context context, String name, Uri uri, Intent intent, String successMsg, long when, int duration, boolean isAutoSnoozeOn) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder notificationBuilder = new Notification.Builder(context);

		PendingIntent callPendingIntent = PendingIntent.getService(context, 1000005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
		notificationBuilder.setTicker(name).setSound(defaultNotificationSound).setContentIntent(callPendingIntent).setLargeIcon(NotificationHelper.loadCircularBitmap(context, uri))
				.setDeleteIntent(NotificationHelper.createActionIntentDetailed(context, "callSnooze", 1000005, when, duration));
		notificationManager.notify(1000005, buildNotification(context, name, successMsg, notificationBuilder));
	}

	/**
	 * Shows a brief confirmation and removes it ten seconds later. duration doubles as the
	 * notification id, so with duration 15 the id is 15; a repeat call with the same duration
	 * replaces the notification, and the earlier task's cancel then removes the new one sooner
	 * than ten seconds.
	 */
	public void showSnoozeFeedbackNotification(Context context, String title, int duration) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), (R.drawable.snooze_feedback)));
		notificationManager.notify(duration, buildNotification(context, title, context.getString(R.string.shifuReminder), notificationBuilder));
		// Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread; otherwise construction throws.
		Handler handler = new Handler();
		int numDelay = 10000;
		handler.postDelayed(new CancelNotificationTask(this, notificationManager, duration), numDelay);
	}

	/**
	 * Finishes a partly filled builder: sets title, text, small icon and a blue light blinking
	 * 2000 ms on and 2000 ms off, overriding any title or text the caller set. Below Jelly Bean it
	 * uses getNotification with no priority; from Jelly Bean on it forces PRIORITY_MAX, replacing
	 * any priority set earlier, and from Lollipop adds the brand color. Every result gets the
	 * auto-cancel, show-lights and default-vibrate flags and the small icon again through the icon
	 * field.
	 */
	public Notification buildNotification(Context context, String text, String text2, Notification.Builder builder) {

		int currentApiVersion = Build.VERSION.SDK_INT;
		builder.setContentTitle(text).setContentText(text2).setSmallIcon(R.drawable.shifu_notification).setLights(Color.parseColor("#4482F5"), 2000, 2000);
		Notification notification;
		if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.getNotification();
		} else {
			if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setColor(context.getResources().getColor(R.color.brand));

			}
			builder.setPriority(Notification.PRIORITY_MAX);
			notification = builder.build();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.icon = R.drawable.shifu_notification;
		return notification;
	}

	/**
	 * Posts a summary of several snoozed calls at id 1000005 in inbox style, one line per entry of
	 * lineList, with the line count as the badge number. The click opens
	 * CallSnoozeNotificationActivity with the full list attached. It builds its own notification
	 * instead of calling buildNotification but applies the same lights, priority, color and flags.
	 */
	public void showCallSnoozeClubNotification(Context context, String title, List<String> lineList, String successMsg, ArrayList<CallSnoozeNotificationDO> cSNotificationList){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		NotificationCompat.InboxStyle inboxStyle =  new NotificationCompat.InboxStyle();
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");

		for(int line = 0; line < lineList.size(); line++){
			Spannable spannableString = new SpannableString(lineList.get(line));
			// Everything before the first occurrence of the marker string is set bold, the marker
			// itself excluded: if it first appears at index 6, characters 0 to 5 turn bold. A
			// marker at index 0 gives an empty span; a line without it stays plain.
			int fromIndex = lineList.get(line).indexOf(context.getString(R.string.callSnoozeClubNotificationBoldChar));
			int toIndex = fromIndex - 0;
			if(fromIndex != -1){
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			inboxStyle.addLine(spannableString);
		}

		notificationBuilder.setNumber(lineList.size());
		inboxStyle.setBigContentTitle(title);
		inboxStyle.setSummaryText(context.getString(R.string.callSnoozeAlerts));
		Intent callSnoozeIntent = new Intent(context, CallSnoozeNotificationActivity.class);
		// NEW_TASK with CLEAR_TASK clears any existing task before the activity starts, and
		// NO_HISTORY drops it from the back stack once the user leaves it.
		callSnoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		callSnoozeIntent.putExtra("callSnoozeNotificationAction", true);
		callSnoozeIntent.putParcelableArrayListExtra("callSnoozeNotificationList", cSNotificationList);
		// Request code 1000002 is also used in showCallSnoozeClubServiceNotification, but that one
		// is a service PendingIntent, so the two do not overwrite each other.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 1000002, callSnoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder.setContentTitle(title).setContentText(successMsg).setSmallIcon(R.drawable.shifu_notification).setContentIntent(contentIntent)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bar_snooze)).setSound(defaultNotificationSound)
				.setLights(Color.parseColor("#4482F5"), 2000, 2000).setPriority(Notification.PRIORITY_MAX).setStyle(inboxStyle)
				.setDeleteIntent(NotificationHelper.createActionIntentDetailed(context, "callSnoozeClub", 1000005, 0L, 0));

		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setColor(context.getResources().getColor(R.color.brand));
		}
		notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(1000005, notification);
	}

	/**
	 * Simpler club alert whose click starts a service with the given intent; it has no inbox
	 * lines, count, priority or color, and shares id 1000005 with the other call-snooze
	 * notifications.
	 */
	public void showCallSnoozeClubServiceNotification(Context context, String title, Intent intent, String successMsg){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
		PendingIntent contentIntent = PendingIntent.getService(context, 1000002, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder.setContentTitle(title).setContentText(successMsg).setSmallIcon(R.drawable.shifu_notification).setContentIntent(contentIntent)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bar_snooze)).setSound(defaultNotificationSound)
				.setLights(Color.parseColor("#4482F5"), 2000, 2000).setDeleteIntent(NotificationHelper.createActionIntentDetailed(context, "callSnoozeClub", 1000005, 0L, 0));

		Notification notification;
		notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(1000005, notification);
	}

	/**
	 * Asks whether the user is at home (note 1) or the office (note 2), with yes and no buttons
	 * from Jelly Bean on. Any other note leaves the title null. Id 55400 serves as the click
	 * request code, the delete intent id and the notification id.
	 */
	public void showLocationContextNotification(Context context, int note){

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			PendingIntent yesPendingIntent = ReminderNotification.buildLocationIntent(context, 1);
			PendingIntent noPendingIntent = ReminderNotification.buildLocationIntent(context, 2);
			mBuilder.addAction(R.drawable.notification_button_yes, context.getString(R.string.yes), yesPendingIntent);
			mBuilder.addAction(R.drawable.notification_button_no, context.getString(R.string.no), noPendingIntent);
		}
		String requestString = null;
		if (note == 1) {
			requestString = context.getString(R.string.locationContextHomeTileText);
		} else if (note == 2) {
			requestString = context.getString(R.string.locationContextOfficeTileText);
		}
		Intent notificationIntent = new Intent(context, SplashScreen.class);
		PendingIntent intent = PendingIntent.getActivity(context, 55400, notificationIntent, Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
		mBuilder.setContentIntent(intent).setSound(defaultNotificationSound).setSmallIcon(R.drawable.shifu_notification)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bar_location))
				.setDeleteIntent(NotificationHelper.createActionIntent(context, "locationContext", 55400));
		mNotificationManager.notify(
				55400,
				buildNotification(context, requestString, context.getString(R.string.locationContextSubheadingTile), mBuilder));

	}

	/**
	 * Shows an ongoing notice at id 1000001, taking the place of the persistent bar or suggestion
	 * notification; its text ends with the given time in NotificationHelper's time format and uses
	 * the silent-mode wording when isSilentModeOn is true.
	 */
	public void showSshSleepNotification(Context context, long time, boolean isExtendTimeDisabled, boolean isSilentModeOn){

		SimpleDateFormat timeFormat = NotificationHelper.getTimeFormat(context);
		// DateFormat.format(Object) accepts the long as epoch milliseconds.
		String formattedTime = timeFormat.format(time);
		String contextText;
		if(isSilentModeOn){
			contextText = context.getString(R.string.sshNotificationBeforeSleepWhenSilentOn) + " " + formattedTime;
		}else{
			contextText = context.getString(R.string.sshNotificationBeforeSleepingSubHeading) + " " + formattedTime;
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);
		// From Jelly Bean on the Not Today button is always added; Extend Time and the sound come
		// only when extension is allowed, so a disabled extension leaves the notice without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			PendingIntent extendTimePendingIntent = ReminderNotification.buildSshIntent(context, SshSleepManager.extendTimeAction);
			PendingIntent notTodayPendingIntent = ReminderNotification.buildSshIntent(context, SshSleepManager.dismissAction);
			mBuilder.addAction(R.drawable.notification_button_no, context.getString(R.string.notToday), notTodayPendingIntent);
			if(!isExtendTimeDisabled){
				mBuilder.addAction(R.drawable.notification_bar_auto_snooze, context.getString(R.string.extendTime), extendTimePendingIntent);
				Uri defaultNotificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
				mBuilder.setSound(defaultNotificationSound);
			}
		}
		mBuilder.setSmallIcon(R.drawable.shifu_notification).setOngoing(true)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bar_icon_21));

		// Action buttons are only added from Jelly Bean on, so on older versions a tap on the
		// notification instead broadcasts timeSleepAction to SSHBrodcastReceiver; from Jelly Bean
		// on no click intent is set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Intent sshIntent = new Intent(new Intent("signals.action.ssh.action").setClass(context, SSHBrodcastReceiver.class));
			sshIntent.putExtra("com.brirator.notifications.MESSAGE", SshSleepManager.timeSleepAction);
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 550003, sshIntent, Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mBuilder.setContentIntent(contentIntent);
		}

		Notification notification = buildNotification(context, context.getString(R.string.sshNotificationBeforeSleepingHeading), contextText, mBuilder);
		// Set on the built notification as well as through setOngoing, next to the flags
		// buildNotification added.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(1000001, notification);
	}

	/**
	 * Sleep-feature alert with the caller's click intent, the sleep icon and the common sound;
	 * unlike most methods here it records no appearance tracking.
	 */
	public void showSshNotification(Context context, String text, String text2, int id, String action, PendingIntent contentIntent) {

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131165187")).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bar_ssh))
				.setContentIntent(contentIntent).setDeleteIntent(NotificationHelper.createActionIntent(context, action, id));
		mNotificationManager.notify(id, buildNotification(context, text, text2, mBuilder));
	}
}
