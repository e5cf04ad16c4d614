/*
 * Turns telephony start intents into on-call and post-call work for one phone number. Each start
 * reads the number and a pop-up type, then records an intent-status row, schedules a delayed tile
 * job and watches the call log, starts a reminder lookup, tears down the floating overlay, or
 * posts a foreground notification with an optional sound. Fields such as number, contactName,
 * reminders, lastCallType, lastCallDuration, overlayView and layoutParams carry state from one
 * start to the next and to the helper objects that receive this service. On destroy it cancels the
 * pending tile job, stops watching the call log and, unless the last type was 0, rewrites the call
 * tile bulletin from the last call-log entry.
 */
package com.ralrarix.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.PostCallNotificationActivity;
import com.ralrarix.util.CallIngReminderArrayList;
import com.ralrarix.util.PhoneNumberFormatter;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;
import com.brirator.R;
import com.brirator.animation.FloatingViewDragListener;
import com.brirator.callsnooze.CallSnoozeAnalytics;
import com.brirator.callsnooze.CallSnoozeFloatingService;
import com.brirator.callsnooze.CallSnoozeManager;
import com.brirator.contactsync.CpaManager;

import org.apache.log4j.Logger;

public class ActionTelephonyHappen extends Service {

	final Logger logger = Logger.getLogger(ActionTelephonyHappen.class);
	
	Uri contactUri;
	/**
	 * Empty means no contact name has been set yet. Both the notification and the post-call launch
	 * wait for it, and updateCallTile falls back to the number when it is empty.
	 */
	String contactName = "";
	LinearLayout overlayView;
	String number;
	WindowManager windowManager;
	Boolean soundPending;
	/**
	 * Its size decides whether case 3 starts a lookup, how many lines the overlay shows, and
	 * whether the post-call screen may open.
	 */
	CallIngReminderArrayList reminders;
	AnalyticsTracker callTracker;
	
	/**
	 * The call type and duration stay 0 until loadLastCallLog finds a row. popUpType is kept so
	 * onDestroy can see the type of the last start.
	 */
	private int lastCallType = 0, lastCallDuration = 0, popUpType;
	int intentType;
	/**
	 * Created in onCreate, so delayed jobs posted through it run on the service's main thread.
	 */
	Handler handler;

	private WindowManager.LayoutParams layoutParams;
	private TimeStamper deviceInfo;
	CallLogObserver callLogObserver;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		deviceInfo = new TimeStamper();
		callTracker = new AnalyticsTracker();
		callTracker.startSession(this);
		callLogObserver = new CallLogObserver(this);
		reminders = new CallIngReminderArrayList();
		handler = new Handler();
		if (logger.isInfoEnabled())
			logger.info("Service on create");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logger.isInfoEnabled())
			logger.info("Service on on start Command");
		// The sticky service lives through a whole call, so each start stamps its own rows.
		deviceInfo = new TimeStamper();
		try {
			// A sticky restart delivers a null intent, and the exception that follows is caught
			// below, which stops the service.
			number = intent.getStringExtra("ExtraString");
			// Uri.encode escapes characters such as '+' or '#' so the number fits as a single path
			// segment.
			contactUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			// A missing extra gives -1, which selects the teardown branch.
			popUpType = intent.getIntExtra("TypePopUp", -1);
			intentType = intent.getIntExtra("IntentType", -1);
			if (logger.isDebugEnabled())
				logger.debug("Telphone Type pop up received: " + popUpType);

			switch (popUpType) {
			// Type 0 only logs the status and stops. Because popUpType stays 0, onDestroy skips
			// the tile update.
			case 0:
				ContentWriter.insertIntentStatus(this,
						intent.getIntExtra("IntentType", -1),
						deviceInfo.formatDate(), deviceInfo.formatTime(), 1,
						number, SignalsHelper.getPhaseType(this));
				stopSelf();
				break;
			case 1:
				// The tile job runs 10 s later. Registering re-subscribes, so repeated type 1
				// starts leave one observer.
				scheduleTileUpdate();
				registerCallLogObserver();				
				break;
			case 3:
				ContentWriter.insertIntentStatus(this, intentType,
						deviceInfo.formatDate(), deviceInfo.formatTime(), 1,
						number, SignalsHelper.getPhaseType(this));
				// The lookup starts only while no reminders are loaded, so repeated type 3 starts
				// keep the first result.
				if (reminders.size() <= 0)
					new ReminderLookupTask(this).execute(3);
				break;
			case -1:
				stopService(new Intent(ActionTelephonyHappen.this,
						CallSnoozeFloatingService.class));
				if (overlayView != null) {
					((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
					overlayView = null;
					saveOverlayPosition(layoutParams.y, layoutParams.x);
				}
				stopSelf();
				break;
			case 2:
				CallSnoozeManager.dismissSnooze(this, number, intentType);
				CallSnoozeAnalytics.trackCallHappened(this, number);
				stopService(new Intent(ActionTelephonyHappen.this,
						CallSnoozeFloatingService.class));
				// The notification and sound need both a resolved name and at least one reminder.
				// Otherwise this case only dismisses the snooze and stops the floating service.
				if (contactName.length() > 0
						&& reminders.size() > 0) {
					startForegroundNotification();
				    soundPending = true;
					if (SignalsHelper.getSettingBoolean(this, "IsSoundActive", true))
						waitThenPlaySound();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			stopSelf();
			// Failure returns a different restart mode from the normal START_STICKY below, after
			// stopSelf has already been requested.
			return START_STICKY_COMPATIBILITY;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (logger.isInfoEnabled())
			logger.info("Telephone Service on Destroy");
		// Removes the tile job if it is still pending, so it does not run after the service is
		// gone.
		handler.removeCallbacks(tileUpdater);
		getContentResolver().unregisterContentObserver(callLogObserver);
		if(popUpType != 0)
			updateCallTile();
		callTracker.endSession(this);
		stopForeground(true);//Causes the notification to be removed from the view
	}
	
	/**
	 * Spins on the calling thread. It exits silently as soon as soundPending is false or there is
	 * no overlay (at once if none exists on entry). Otherwise it plays the sound once after more
	 * than 1000 ms have passed.
	 */
	final void waitThenPlaySound() {
		long startTime = System.currentTimeMillis();
		while (soundPending && overlayView != null) {
			if (System.currentTimeMillis() - startTime > 1000) {
				playGlassSound();
				break;
			}
		}
	}

	public void playGlassSound(){
		// The completion listener is attached after start and is handed this service.
		MediaPlayer mp = MediaPlayer.create(getBaseContext(),R.raw.glass);
		mp.start();
		mp.setOnCompletionListener(new PlayerReleaseListener(this));
	}

	
	/**
	 * Builds a full-width, content-height window at the last saved position, fills in the reminder
	 * lines, adds it, and makes it draggable. The same layoutParams object goes to the drag
	 * listener, and its fields are what teardown saves later.
	 */
	final void showOverlay() {
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, 40,
				PixelFormat.TRANSLUCENT);

		// load x y
		SharedPreferences sPref = getSharedPreferences("TitlePostion",
				MODE_PRIVATE);
		// With no saved position, the overlay starts at 0, 0.
		layoutParams.x = sPref.getInt("paramX", 0);
		layoutParams.y = sPref.getInt("paramY", 0);

		overlayView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.on_call_notification, null);
		updateOverlayText();
		windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
		windowManager.addView(overlayView, layoutParams);

		FloatingViewDragListener fvDL = new FloatingViewDragListener(
				overlayView, windowManager, layoutParams, null, new DismissListener(this));
		overlayView.setOnTouchListener(fvDL);

		callTracker.logEvent(this, "ON Person: Appeared");
	}

	/**
	 * Shows up to three reminder reasons, each with a bullet. The second and third lines are made
	 * visible only when needed. The subheading is the singular string for one reminder and the
	 * plural string for two or more. With 5 reminders, only the first three appear; with 0,
	 * nothing is changed.
	 */
	private void updateOverlayText() {
		TextView t1 = (TextView)overlayView.findViewById(R.id.onCallHeadingText);
		TextView t2 = (TextView)overlayView.findViewById(R.id.onCallHeadingSecondText);
		TextView t3 = (TextView)overlayView.findViewById(R.id.onCallHeadingThirdText);
		TextView t4 = (TextView)overlayView.findViewById(R.id.onCallSubHeadingTextView);
		
		switch (reminders.size()){
		case 1:
			t1.setText("• " + reminders.get(0).getReminderReason());
			t4.setText(R.string.onCallReminder);
			break;
		case 2:
			t1.setText("• " + reminders.get(0).getReminderReason());
			t2.setVisibility(View.VISIBLE);
			t2.setText("• " + reminders.get(1).getReminderReason());
			t4.setText(R.string.onCallReminders);
			break;
		default:
			if (reminders.size() >= 3) {
				t1.setText("• " + reminders.get(0).getReminderReason());
				t2.setVisibility(View.VISIBLE);
				t2.setText("• " + reminders.get(1).getReminderReason());
				t3.setVisibility(View.VISIBLE);
				t3.setText("• " + reminders.get(2).getReminderReason());
				t4.setText(R.string.onCallReminders);
			}
			break;
		}
	}
	
	/**
	 * Writes to the same preference file and keys that showOverlay reads. commit is synchronous,
	 * so the value is stored before the call returns.
	 */
	private void saveOverlayPosition(int y, int x) {
		// save y
		SharedPreferences shareprefs = getSharedPreferences("TitlePostion",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shareprefs.edit();
		editor.putInt("paramY", y);
		editor.putInt("paramX", 0);
		editor.commit();
	}

	/**
	 * Removes the overlay first so it is not left on screen over the new activity. NEW_TASK is
	 * required because the activity is started from a service context.
	 */
	private void launchPostCallActivity(int type, int duration) {

		if (overlayView != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
			overlayView = null;
			saveOverlayPosition(layoutParams.y, layoutParams.x);
		}

		Intent i = new Intent(ActionTelephonyHappen.this,
				PostCallNotificationActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("PostCallNotification", 1);
		i.putExtra("name", contactName);
		i.putExtra("number", number);
		i.putExtra("type", type);
		i.putExtra("duration", duration);
		Bundle mBundle = new Bundle();
		// The reminder list travels as a Parcelable inside a nested bundle under its own key.
		mBundle.putParcelable("reminderReasons", reminders);
		i.putExtra("reminderReasonsBundle", mBundle);
		startActivity(i);
	}
	
	private void registerCallLogObserver(){
		// Unregistering first keeps a single registration. The true flag also reports changes to
		// child URIs of the call log.
		getContentResolver().unregisterContentObserver(callLogObserver);
		getContentResolver().registerContentObserver(android.provider.CallLog.Calls.CONTENT_URI, true, callLogObserver);
	}
	
	/**
	 * Opens the post-call screen only when reminders and a name are both present. Clearing
	 * soundPending also ends any waiting loop in waitThenPlaySound.
	 */
	final void launchPostCallIfReady() {
		if (reminders.size() > 0 && contactName.length() > 0) {
			soundPending = false;
			launchPostCallActivity(lastCallType, lastCallDuration);
		}
	}
	
	/**
	 * chronejon is only logged. The fields change only when a matching row is read; on no match or
	 * an error they keep their previous values.
	 */
	final void loadLastCallLog(int chronejon){
		String[] projection = {CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION};
		Cursor cursor = null;
		if (logger.isDebugEnabled())
			logger.debug("Telephone called getLastEntryFrom chronejon: "+ (chronejon == 1));
		try{
			// Appending LIMIT 1 to the sort order returns just the newest row, so moveToLast lands
			// on that single row.
			String orderBy = android.provider.CallLog.Calls.DATE + " DESC LIMIT 1";
			// This is an exact string match on the number as stored, so a log entry written in a
			// different format is not found.
			cursor = getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, projection, android.provider.CallLog.Calls.NUMBER + " = ?", new String[]{number}, orderBy);
			if(cursor.getCount() > 0){
				if(cursor.moveToLast()){
					// Indexes 1 and 2 follow the projection order: TYPE, then DURATION.
					lastCallType = cursor.getInt(1);
					lastCallDuration = cursor.getInt(2);
				}
			}
		} catch (Exception e) {
			logger.error("Exception when reading callLogsContentObserve: ", e);
		} finally{
			try{
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}catch(Exception ex){
				logger.error("Error in closing cursor for callLogs: ", ex);
			}
		}
	}
	
	/**
	 * Posted by scheduleTileUpdate and removed in onDestroy.
	 */
	CancellableTask tileUpdater = new TelephonyJob(this);
	
	private void scheduleTileUpdate(){
		// Handler does not merge posts, so each call queues another run 10 000 ms later.
		handler.postDelayed(tileUpdater, 10000L);
	}
	
	private void updateCallTile(){
		if (logger.isDebugEnabled()){
			logger.debug("Telephone update tile function got duration: " + lastCallDuration);
			logger.debug("Telephone update tile function got type: " + lastCallType);
			logger.debug("Telephone update tile function got name: " + contactName);
			logger.debug("Telephone update tile function got number: " + number);
		}
		try{
			// The number is formatted only when non-null. A NullPointerException from formatting
			// is logged and leaves the number unchanged.
			if(number != null)
				number = PhoneNumberFormatter.formatPhoneNumber(this, number);
		}catch (NullPointerException e) {
			logger.error("NullPointerException, ", e);
		}
		logger.debug("Telephone update tile function got number formated: " + number);
		// Deletes every existing type-3 bulletin whose content contains the number anywhere, so
		// the tile written below replaces the old ones.
		int rowsDeleted = getContentResolver().delete(BulletinColumns.contentUri, "SocialType = ? AND Event >= ? AND Content LIKE ? ", new String[]{"3", "1", "%"+number+"%"} );
		if (logger.isDebugEnabled()){
			logger.debug("Telephone tile deleted: "+ (rowsDeleted > 0));
		}
		if (contactName.length() <= 0)
			contactName = number;

		// call again on tile if composing

		if (lastCallDuration <= 5 && lastCallType == CallLog.Calls.OUTGOING_TYPE)
			ContentWriter.insertBulletin(this, 3, 
					getString(R.string.call) + " " + contactName + " " + getString(R.string.again), 2,
					Long.toString(System.currentTimeMillis()), number, null, contactName, 5, null, 0);

		// insert into CPA if required
		if (SignalsHelper.getSettingBoolean(this, "IsCpaEnable",
				false))
			if (CpaManager.deleteBulletinsByNumberOrName(this, number, contactName))
				if(CpaManager.deleteCallBulletins(this))
				{
					if (logger.isDebugEnabled())
						logger.debug("Cpa action telephone entry removed: " + contactName);
					CpaManager.insertIntoBulletins(this);
				}
	}
	

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void startForegroundNotification() {
		Notification notification;
		if (Build.VERSION.SDK_INT >= 16) {
			Notification.Builder builder = new Notification.Builder(this)
			.setContentTitle(getString(R.string.onCallNotification))
			.setPriority(Notification.PRIORITY_MIN)
			.setContentText(getString(R.string.shifuReminder)).setSmallIcon(R.drawable.shifu_notification)
			.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.reminder_listoncall));
			notification = builder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentTitle(getString(R.string.onCallNotification))
			.setContentText(getString(R.string.shifuReminder)).setSmallIcon(R.drawable.shifu_notification)
			.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.reminder_listoncall));
			notification = builder.getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		startForeground(100000, notification);
	}
}
