/*
 * Shows the feedback screen and handles its click handlers, each of which logs a "Feedback"
 * analytics event with its own Action label before doing its work. The write-to-us handler sends
 * an email with a plain subject, or, when log4j debug logging is enabled, an email with the log
 * file attached; onCreate sets the button text to match that same check. Other handlers open a
 * social page, the store page (recording that the app was rated) or only log a +1 click. The
 * tracker is created in onCreate and its session is started in onStart and ended in onStop.
 */
package com.brirator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.DialogHelper;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;
import com.brirator.views.CustomTypefaceSpan;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class FeedBack extends Activity {

	private TextView mailTextView;
	private AnalyticsTracker tracker;
	private PlusOneButton plusOneButton;
	/**
	 * Whether this logger has debug enabled decides both the label text in onCreate and what
	 * onClickWriteToUs does, so the two stay in step.
	 */
	private final Logger logger = Logger.getLogger(FeedBack.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SpannableString actionTitle = new SpannableString(
				getString(R.string.action_feedback));
		actionTitle.setSpan(
				new CustomTypefaceSpan(this, "Roboto-Medium.ttf"), 0,
				actionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(actionTitle);

		setContentView(R.layout.feedback);
		tracker = new AnalyticsTracker();
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		mailTextView = (TextView) findViewById(R.id.feedbackMailTextView);
		// If debug is enable then show option to send logs
		if (logger.isDebugEnabled()) {
			mailTextView.setText(getResources().getString(R.string.sendLogs));
		} else {
			mailTextView
					.setText(getResources().getString(R.string.writeToUs));
		}

	}

	/**
	 * Uses the same isDebugEnabled check as onCreate, so the action always matches the label the
	 * user saw.
	 */
	public void onClickWriteToUs(View view) {
		trackEvent("email");
		if (logger.isDebugEnabled() == true) {
			sendLogs();
		} else {
			Intent suggestionIntent = new Intent(Intent.ACTION_SEND);
			// The chooser lets the user pick which app sends the message; the recipient list and
			// subject are prefilled.
			suggestionIntent.setType("plain/text");
			suggestionIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] {"support@mail.example" });
			suggestionIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.action_feedback));
			startActivity(Intent.createChooser(suggestionIntent,
					"Email via:"));
		}
	}

	public void onClickTwitter(View view) {
		trackEvent("twitter");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse("http://twitter.com/exampleapp"));
		startActivity(browserIntent);
	}

	public void onClickRateUsOnPlay(View view) {
		trackEvent("rate us");
		// The store page for this app's own package id is opened with ACTION_VIEW.
		Uri uri = Uri.parse("market://details?id=com.brirator");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
			// Marking the app rated and deleting the bulletins run only if startActivity returned;
			// an ActivityNotFoundException skips both and shows the toast.
			SignalsHelper.setRated(this,true);
			ContentDeleter.deleteBulletinsBySocialTypeAndEvent(this,
					20, 20);
		} catch (ActivityNotFoundException anfe) {
			DialogHelper.showShortToast(this, "Couldn't launch the market");
		}
	}

	public void onClickLikeUsOnFacebook(View view) {
		trackEvent("facebook");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("fb://page/000000000000000"));
		// A result list of size 0 means no installed app can open the app-scheme page URI, so the
		// web URL is used in its place.
		if (getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
			intent.setData(Uri.parse("https://www.facebook.com/exampleapp"));
		}
		startActivity(intent);
	}

	/**
	 * Builds the single "Action" parameter from the label and logs it under the "Feedback" event
	 * name.
	 */
	private void trackEvent(String label) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", label);
		tracker.logEventWithParams(this, "Feedback", params);
	}

	@Override
	public void onBackPressed() {
		tracker.logEvent(this, "Feedback: Back");
		// finish comes first so that overridePendingTransition sets the exit animation for this
		// activity.
		finish();
		overridePendingTransition(R.anim.activity_zoom_in,
				R.anim.activity_top_to_bottom);
	}

	private void sendLogs() {
		String path;
		// The path is on external storage when it is mounted, otherwise in the app's private files
		// directory; in both cases it ends in Shifu/logs.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "Shifu" + File.separator + "logs";
		} else {
			path = getFilesDir().getAbsolutePath() + File.separator + "Shifu"
					+ File.separator + "logs";
		}
		// The attachment is always this fixed file name in the chosen directory.
		File file = new File(path, "Shifulogs.apksis");
		logger.debug("debug is enable with file name " + file);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@mail.example" });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Logs");
		// The file is attached as a file URI through EXTRA_STREAM, with a fixed subject and body
		// text.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_TEXT, "Sending Logs to Support Team");
		startActivity(Intent.createChooser(intent, "Send Email:"));

	}

	@Override
	public void onStart() {
		super.onStart();
		// The stored locale is applied before the session starts, each time the activity becomes
		// visible.
		SignalsHelper.applyStoredLocale(this);
		tracker.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		tracker.endSession(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	public void onClickGooglePlusOne(View view) {
		// The +1 button does its own work; this handler only records the click.
		trackEvent("google+");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refresh the state of the +1 button each time the activity receives
		// focus.
		plusOneButton.initialize(
				"https://play.google.com/store/apps/details?id=com.brirator", 0);

	}
}
