/*
 * Shows a three-step before-sleep prompt as a system overlay window. onStartCommand loads the
 * average sleep duration, replaces the type-21 bulletin with a before-sleep bulletin, posts a
 * notification if the keyguard is locked, and adds the overlay. BeforeSleepTickListener then calls
 * setupDurationControls, setupSilentCheckbox and saveSettingsAndFinish in that order. The
 * increment and decrement listeners change the shared sleepDuration field directly. onDestroy
 * removes the overlay, cancels notification 100005 and ends the analytics session opened in
 * onCreate.
 */
package com.brirator.ssh;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SharedPrefs;
import com.brirator.R;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class BeforeSleepService extends Service {

	private final Logger logger = Logger.getLogger(BeforeSleepService.class);

	RelativeLayout rootView;
	WindowManager windowManager;
	TextView subHeadingView;
	TextView headingView;
	/**
	 * Duration shown and edited in the overlay; it is package-private because the increment and
	 * decrement listeners change it, and saveSettingsAndFinish saves it.
	 */
	int sleepDuration;
	private ImageButton tickButton;
	/**
	 * Text form of the starting duration, captured in onStartCommand and shown once the duration
	 * controls appear.
	 */
	private String durationText;
	SharedPreferences prefs;
	private CheckBox silentCheckBox;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = SharedPrefs.getSshContentPrefs(this);
		analytics = new AnalyticsTracker();
		analytics.startSession(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		markShownInSettings();
		
		// Falls back to 0 when no server average has been stored yet.
		sleepDuration = prefs.getInt("avgSleepingDuration", 0);
		
		durationText = String.valueOf(sleepDuration);
		
		// Existing type-21 bulletins are deleted before the new before-sleep bulletin is inserted;
		// saveSettingsAndFinish deletes the same type once the flow completes.
		ContentDeleter.deleteBulletinsBySocialType(this, 21);
		ContentWriter.insertBulletin(this, 21, null,
				SshSleepManager.BEFORE_SLEEP_BULLETIN,
				String.valueOf(System.currentTimeMillis()), null, null, null,
				5, null, 0);
		
		showSleepNotificationIfLocked();
		
		showOverlay();
		// With START_NOT_STICKY the system does not recreate the service after its process is
		// killed, so the overlay only returns on a new start.
		return START_NOT_STICKY;
	}
	
	private void markShownInSettings(){
		prefs.edit().putBoolean("isSShToBeShownInSettings", true).commit();
	}
	
	private void showOverlay() {
		analytics.logEvent(this, "SSH: OSP1 Appeared");
		// TYPE_SYSTEM_ALERT places the overlay above other apps; NOT_FOCUSABLE with
		// NOT_TOUCH_MODAL keeps key input away from it and passes touches outside the view to the
		// windows behind.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		params.x = 0;
		params.y = 0;
		params.windowAnimations = R.style.sshAnimation;
		LayoutInflater inflaterObj = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		rootView = (RelativeLayout) inflaterObj.inflate(
				R.layout.ssh_outside_screen, null);
		windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		headingView = (TextView) rootView
				.findViewById(R.id.sshOutsideNotificationHeadingTextView);
		// Every underscore in the heading is replaced by the duration; for example, a duration of
		// 7 puts "7" where "_" stood.
		String heading = getString(R.string.sshOutSideHeadingOne).replace("_", String.valueOf(sleepDuration));
		headingView.setTypeface(FontUtil.getRobotoMedium(this));
		headingView.setText(heading);
		subHeadingView = (TextView) rootView
				.findViewById(R.id.sshOutsideNotificationSubHeadingTextView);
		subHeadingView.setText(getString(R.string.sshOutSideSubHeadingOne));
		subHeadingView.setTypeface(FontUtil.getSubHeadingTypeface(this));
		LinearLayout durationLayout = (LinearLayout) rootView
				.findViewById(R.id.sshOutsideNotificationTimeController);
		LinearLayout settingsLayout = (LinearLayout) rootView
				.findViewById(R.id.sshOutsideNotificationLinearLayoutSettings);
		ImageButton cancelButton = (ImageButton) rootView
				.findViewById(R.id.sshOutsideNotificationButtonCancel);
		cancelButton
				.setOnClickListener(new BeforeSleepCancelListener(BeforeSleepService.this));
		tickButton = (ImageButton) rootView
				.findViewById(R.id.sshOutsideNotificationButtonTick);
		tickButton.setOnClickListener(new BeforeSleepTickListener(
				BeforeSleepService.this, durationLayout, settingsLayout,
				cancelButton));
		windowManager.addView(rootView, params);
		animateIn(tickButton);
		animateIn(cancelButton);
	}

	/**
	 * Created in onCreate and used until onDestroy; the listeners reach it directly to log events.
	 */
	AnalyticsTracker analytics;

	/**
	 * Called on the first tick. The decrement listener takes the duration at this moment as its
	 * floor, so the value can only be lowered back to where it stood when the controls appeared;
	 * the increment listener caps it at 12.
	 */
	final void setupDurationControls() {
		final ImageButton decrementButton = (ImageButton) rootView
				.findViewById(R.id.sshOutsideNotificationButtonMinus);
		final ImageButton incrementButton = (ImageButton) rootView
				.findViewById(R.id.sshOutsideNotificationButtonPlus);
		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.sshOutsideNotficationTimeControllerLayout);
		animateIn(decrementButton);
		animateIn(layout);
		animateIn(incrementButton);
		final TextView durationView = (TextView) rootView
				.findViewById(R.id.sshOutsideNotificationButtonCounter);
		durationView.setText(durationText);
		final int originalDuration = sleepDuration;
		incrementButton
				.setOnClickListener(new SleepIncrementListener(BeforeSleepService.this, durationView));
		decrementButton
				.setOnClickListener(new SleepDecrementListener(
						BeforeSleepService.this, originalDuration, durationView));
	}

	/**
	 * Called on the second tick; it must run before saveSettingsAndFinish, which reads
	 * silentCheckBox.
	 */
	final void setupSilentCheckbox() {
		silentCheckBox = (CheckBox) rootView
				.findViewById(R.id.sshOutSideNotificationRadioButtonOne);
		animateIn(silentCheckBox);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		removeOverlay();
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 100005 is the id used by showSleepNotificationIfLocked, so the locked-screen
		// notification is cleared however the service ends.
		manager.cancel(100005);
		analytics.endSession(this);
		super.onDestroy();
		if (logger.isInfoEnabled())
			logger.info("SSH Service on Destroy");
	}

	/**
	 * setAnimation only attaches the zoom, which runs the next time the view is drawn; each call
	 * loads a fresh animation, so views never share one.
	 */
	private void animateIn(View view) {
		Animation zoom = AnimationUtils.loadAnimation(this,
				R.anim.activity_zoom_in);
		zoom.setAnimationListener(new ViewAnimationListener(this, view));
		zoom.setDuration(300);
		view.setAnimation(zoom);
	}

	/**
	 * The same animation instance is started on both text views; TextAnimationListener swaps in
	 * the new texts as it begins.
	 */
	final void  animateTexts(String heading, String subHeading){
		Animation zoom = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		zoom.setAnimationListener(new TextAnimationListener(BeforeSleepService.this, heading, subHeading));
		zoom.setDuration(300);
		headingView.startAnimation(zoom);
		subHeadingView.startAnimation(zoom);
	}

	/**
	 * Saves the chosen duration and silent flag, schedules sleep with that duration, clears
	 * type-21 bulletins and logs both choices; the caller stops the service afterwards.
	 */
	final void saveSettingsAndFinish() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("userSleepingDuration", sleepDuration);
		editor.putBoolean("phoneSilentEnable", silentCheckBox.isChecked());
		editor.commit();
		SshSleepManager.scheduleSleep(this, sleepDuration);
		ContentDeleter.deleteBulletinsBySocialType(this, 21);
		trackEvent("SSH: OSP2 Hours", String.valueOf(sleepDuration));
		trackEvent("SSH: OSP3 Action", String.valueOf(silentCheckBox.isChecked()));
	}
	
	private void showSleepNotificationIfLocked() {
		KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The notification is posted only while the keyguard restricts input; on an unlocked
		// screen the overlay is the only prompt.
		if (myKM.inKeyguardRestrictedInputMode()) {
			// it is locked
			NotificationHelper2 helper = new NotificationHelper2();
			Intent lessSleepIntent = new Intent(new Intent("signals.action.ssh.action").setClass(
					this, SSHBrodcastReceiver.class));
			lessSleepIntent.putExtra(
					"com.brirator.notifications.MESSAGE",
					SshSleepManager.MESSAGE_PLAN_SLEEP);
			// Request code 550004 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
			// its MESSAGE extra each time.
			PendingIntent sshIntent = PendingIntent.getBroadcast(
					this,
					550004,
					lessSleepIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			helper.showSshNotification(
					this,
					getString(R.string.sshNotifcationPlanSleepHeader),
					getString(R.string.sshNotificationPlanSleepSubHeading),
					100005,
					"planSleep",
					sshIntent);
			analytics.logEvent(this, "SSH: Notification Appeared");
		}
	}
	
	/**
	 * Sends the event with a single "Action" parameter through the session opened in onCreate.
	 */
	final void trackEvent(String event, String action){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", action);
		analytics.logEventWithParams(this, event, params);
	}

	public void removeOverlay() {
		// The null check covers onDestroy running before showOverlay created the view.
		if (rootView != null)
			windowManager.removeView(rootView);
		windowManager = null;
	}

}
