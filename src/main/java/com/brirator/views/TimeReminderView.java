package com.brirator.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrarix.activity.views.PAT_View;
import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TimeReminderDO;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.activity.AddReminder;

/**
 * Free-time page: remind when the user has some free minutes. It holds the minutes (picked in
 * AddReminder's counter dialog through editButton), the days (all / weekdays / weekends), the
 * part of the day (day and night / day / night) and the repeat interval. The object outlives its
 * views: createView may be called again and shows the values held.
 */
public class TimeReminderView extends View implements AdapterView.OnItemSelectedListener {

	/**
	 * Repeat interval in seconds for each position of the repeat spinner; 0 is no repeat.
	 */
	private static final int[] REPEAT_SECONDS = {0, 10800, 21600, 32400, 43200};

	private static final int DEFAULT_FREE_MINUTES = 15;

	Context context;
	AnalyticsTracker analytics;
	ScrollView scrollView;
	PAT_View patView;

	public TextView counterText;
	public View editButton;
	public Spinner weekSpinner;
	public Spinner dayNightSpinner;
	public Spinner repeatSpinner;

	private int freeTime = DEFAULT_FREE_MINUTES;
	private int weekPosition;
	private int dayNightPosition;
	private int repeatPosition;

	public TimeReminderView(Context context, AnalyticsTracker analyticsTracker, ScrollView scrollView,
			PAT_View patView) {
		super(context);
		this.context = context;
		this.analytics = analyticsTracker;
		this.scrollView = scrollView;
		this.patView = patView;
	}

	public View createView(ViewGroup container) {
		View view = LayoutInflater.from(context).inflate(R.layout.time_pager_layout, container, false);

		counterText = (TextView) view.findViewById(R.id.timePagerLayoutCounterTextView);
		editButton = view.findViewById(R.id.timePagerLayoutEditButton);
		weekSpinner = (Spinner) view.findViewById(R.id.timePagerLayoutWeekSpinner);
		dayNightSpinner = (Spinner) view.findViewById(R.id.timePagerLayoutDayNightSpinner);
		repeatSpinner = (Spinner) view.findViewById(R.id.timePagerLayoutRepeatSpinner);

		counterText.setTypeface(FontUtil.getLightTypeface(context));
		counterText.setText(String.valueOf(freeTime));

		weekSpinner.setSelection(weekPosition);
		dayNightSpinner.setSelection(dayNightPosition);
		repeatSpinner.setSelection(repeatPosition);
		weekSpinner.setOnItemSelectedListener(this);
		dayNightSpinner.setOnItemSelectedListener(this);
		repeatSpinner.setOnItemSelectedListener(this);

		return view;
	}

	/**
	 * Fades the rows of the page in one after another.
	 */
	public void animateChildren(View view) {
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(300);
			fadeIn.setStartOffset(i * 100);
			group.getChildAt(i).startAnimation(fadeIn);
		}
	}

	/**
	 * Shows a stored reminder's free minutes (editing).
	 */
	public void setCounterValue(int minutes) {
		freeTime = minutes;
		if (counterText != null) {
			counterText.setText(String.valueOf(freeTime));
		}
	}

	/**
	 * Takes the minutes the user picked in the counter dialog.
	 */
	public void setFreeTime(int minutes) {
		if (minutes != freeTime) {
			AddReminder.dataChanged = true;
		}
		setCounterValue(minutes);
	}

	public TimeReminderDO getSaveEntry() {
		TimeReminderDO timeReminderDO = new TimeReminderDO();
		timeReminderDO.setFreeTime(String.valueOf(freeTime));
		// Week: 0 all days, 1 weekdays, 2 weekends.
		timeReminderDO.setWeekday(weekPosition != 2);
		timeReminderDO.setWeekend(weekPosition != 1);
		// Part of day: 0 day and night, 1 day, 2 night.
		timeReminderDO.setDay(dayNightPosition != 2);
		timeReminderDO.setNight(dayNightPosition != 1);
		timeReminderDO.setUnits(REPEAT_SECONDS[repeatPosition]);
		timeReminderDO.setRecurring(repeatPosition > 0 ? 1 : 0);
		return timeReminderDO;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The description field gives up focus, so the keyboard does not cover the page.
		patView.clearFocus();
		if (parent == weekSpinner) {
			weekPosition = position;
		} else if (parent == dayNightSpinner) {
			dayNightPosition = position;
		} else if (parent == repeatSpinner) {
			repeatPosition = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		patView.clearFocus();
	}
}
