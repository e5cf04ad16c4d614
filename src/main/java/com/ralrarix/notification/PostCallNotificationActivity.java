/*
 * Shows a post-call panel listing up to three reminder reasons for the person just called, each
 * with a checkbox. onCreate fills the layout only when the PostCallNotification extra is 1,
 * reading the name, number and reminder list from the extras. populateReminders reveals one row
 * per reminder, and setupPostCall binds the call and mark-done buttons to listener classes.
 * onCheckedChanged keeps the mark-done button enabled while any box is checked, and
 * markCheckedDone writes done status for the checked rows.
 */
package com.ralrarix.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.CallIngReminderArrayList;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

import java.util.HashMap;

public class PostCallNotificationActivity extends Activity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * The three boxes map in order to reminders 0, 1 and 2, and markCheckedDone and
	 * onCheckedChanged rely on that order.
	 */
	private CheckBox headingCheckBox;
	private CheckBox secondCheckBox;
	/**
	 * Holds the button with the SecondButtonMessage view id, which setupPostCall wires to
	 * PostCallDoneListener; onCheckedChanged switches its enabled state.
	 */
	private Button markDoneButton;
	private CheckBox thirdCheckBox;
	private AnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SignalsHelper.applyStoredLocale(this);
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// Width fills the screen while height fits the content, so the window sizes like a panel.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tracker = new AnalyticsTracker();

		// onCheckedChanged, markCheckedDone and onCallClickMarkDoneEntry use fields that are set
		// only on this path.
		if(extra.getInt("PostCallNotification")==1){//show on phone call notification

			setContentView(R.layout.on_call_post_notification);

			String peopleName = extra.getString("name");
			// The reminder list arrives as a Parcelable under reminderReasons inside a nested
			// bundle, not directly in the extras.
			Bundle reminderArrayListBundle = extra.getBundle("reminderReasonsBundle");
			String peopleNumber = extra.getString("number");
			int type = extra.getInt("type");
			int duration = extra.getInt("duration");
			CallIngReminderArrayList reminderArrayList = reminderArrayListBundle.getParcelable("reminderReasons");
			setupPostCall(peopleNumber, peopleName, reminderArrayList, type, duration);
		}
	}

	private void setupPostCall(String peopleNumber, String peopleName, CallIngReminderArrayList reminders, int type, int duration) {

		populateReminders(reminders,peopleName);
		Typeface typeFace = FontUtil.getTypeface(this); 
		// The button with the Message id is kept as markDoneButton and gets the done listener, not
		// a messaging one.
		Button callButton = (Button)findViewById(R.id.withsomeonePostCallFirstButtonCall);
		markDoneButton = (Button)findViewById(R.id.withsomeonePostCallSecondButtonMessage);
		callButton.setTypeface(typeFace);
		markDoneButton.setTypeface(typeFace);
		bindButtons(peopleNumber,peopleName,reminders,callButton,markDoneButton);

	}

	private void populateReminders(CallIngReminderArrayList reminders,String peopleName) {
		int size = reminders.size();
		TextView subHeadingText = (TextView)findViewById(R.id.withsomeonePostCallSubHeadingText);
		TextView headingText = (TextView)findViewById(R.id.withsomeonePostCallHeadingText);
		TextView headingSecondText = (TextView)findViewById(R.id.withsomeonePostCallHeadingSecondText);
		TextView headingThirdText = (TextView)findViewById(R.id.withsomeonePostCallHeadingThirdText);
		headingText.setTypeface(FontUtil.getTypeface(this));
		headingSecondText.setTypeface(FontUtil.getTypeface(this));
		headingThirdText.setTypeface(FontUtil.getTypeface(this));

		RelativeLayout headingSecondRelativeLayout = (RelativeLayout)findViewById(R.id.withsomeonePostCallHeadingSecondRelativeLayout);
		RelativeLayout headingThirdRelativeLayout = (RelativeLayout)findViewById(R.id.withsomeonePostCallHeadingThirdRelativeLayout);   	

		secondCheckBox = (CheckBox)findViewById(R.id.withsomeonePostCallSecondHeadingCheckBox);
		thirdCheckBox = (CheckBox)findViewById(R.id.withsomeonePostCallThirdHeadingCheckBox);

		headingCheckBox = (CheckBox)findViewById(R.id.withsomeonePostCallHeadingCheckBox);
		// Listeners are attached before the switch sets any text, so every box reports changes
		// whether or not its row is shown.
		headingCheckBox.setOnCheckedChangeListener(this);
		secondCheckBox.setOnCheckedChangeListener(this);
		thirdCheckBox.setOnCheckedChangeListener(this);
		
		// One reminder gets plain text and the singular subheading; two or more get bullet
		// prefixes and the plural one. For a list of five, only the first three reasons show, and
		// a size of 0 leaves every text as the layout had it.
		switch (size) {
		case 1:
			headingText.setText(reminders.get(0).getReminderReason());
			subHeadingText.setText(getString(R.string.onCallReminderWith)+" "+peopleName);
			break;

		case 2:
			headingSecondRelativeLayout.setVisibility(View.VISIBLE);
			headingText.setText("\u2022 "+reminders.get(0).getReminderReason());
			headingSecondText.setText("\u2022 "+reminders.get(1).getReminderReason());
			subHeadingText.setText(getString(R.string.onCallReminderWithMoreThanOne)+" "+peopleName);
			break;

		default:
			if (size >= 3) {
				headingSecondRelativeLayout.setVisibility(View.VISIBLE);
				headingThirdRelativeLayout.setVisibility(View.VISIBLE);
				headingText.setText("\u2022 "+reminders.get(0).getReminderReason());
				headingSecondText.setText("\u2022 "+reminders.get(1).getReminderReason());
				headingThirdText.setText("\u2022 "+reminders.get(2).getReminderReason());
				subHeadingText.setText(getString(R.string.onCallReminderWithMoreThanOne)+" "+peopleName);
			}
			break;

		}

	}

	private void bindButtons(final String peopleNumber, final String peopleName, final CallIngReminderArrayList reminders,
			Button callButton,Button messageButton) {

		// The call button gets the number, while the done button gets the whole list so it can
		// mark the checked entries.
		callButton.setOnClickListener(new PostCallCallListener(this, peopleNumber));

		messageButton.setOnClickListener(new PostCallDoneListener(this, reminders));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Checking any box enables the button, but unchecking disables it only once all three are
		// clear. With the first and second checked, unchecking the second leaves it enabled
		// because the first is still checked.
		if (isChecked) {
			markDoneButton.setEnabled(true);
		}else if(!headingCheckBox.isChecked()&&!secondCheckBox.isChecked()&&!thirdCheckBox.isChecked()){
			markDoneButton.setEnabled(false);
		}
	}

	/**
	 * Each checked box updates the reminder at its index, third first, using that reminder's _id
	 * and the current user id; unchecked rows are left alone.
	 */
	void markCheckedDone(CallIngReminderArrayList reminders) {
		if (thirdCheckBox.isChecked()) {       
			int userId = SignalsHelper.getUserId(this);
			ContentWriter.updateReminderStatus(this, userId, 3, 1, reminders.get(2).get_id());
		}
		if (secondCheckBox.isChecked()) {       
			int userId = SignalsHelper.getUserId(this);
			ContentWriter.updateReminderStatus(this, userId, 3, 1, reminders.get(1).get_id());
		}
		if (headingCheckBox.isChecked()) {       
			int userId = SignalsHelper.getUserId(this);
			ContentWriter.updateReminderStatus(this, userId, 3, 1, reminders.get(0).get_id());
		}
	}


	/**
	 * Tapping a row forwards to its checkbox's performClick, which toggles it and fires
	 * onCheckedChanged so the button state follows. Other view ids do nothing.
	 */
	public void onCallClickMarkDoneEntry(View view) {
		switch (view.getId()) {
			case R.id.withsomeonePostCallHeadingRelativeLayout:
				headingCheckBox.performClick();
				break;
			case R.id.withsomeonePostCallHeadingSecondRelativeLayout:
				secondCheckBox.performClick();
				break;
			case R.id.withsomeonePostCallHeadingThirdRelativeLayout:
				thirdCheckBox.performClick();
				break;
		}
    }
	
	/**
	 * Opens and closes its own session around one event. tracker is created in onCreate on every
	 * path, so this works even when no layout was set.
	 */
	public void trackAction(String action) {
		tracker.startSession(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Action", action);
		tracker.logEventWithParams(this, "On Person: Post call", params);
		tracker.endSession(this);
	}

}
