package com.brirator.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.TimePickerDialog;
import com.ralrarix.activity.views.PAT_View;
import com.ralrarix.analytics.AnalyticsTracker;
import com.brirator.R;
import com.brirator.fixedtime.AlertDateFormatter;
import com.brirator.fixedtime.FixedTimeAlert;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Fixed-time page: a date button, a time button (both open pickers), a repeat spinner (once,
 * daily, Monday to Friday, weekly, monthly) and a warning under each button while the picked
 * date or time lies in the past. The picks are kept in reminder, a FixedTimeAlert that AddReminder
 * saves. context must be an Activity.
 */
public class FixedTimeView extends View implements View.OnClickListener {

	/**
	 * Day-of-week bit sets of FixedTimeAlert: bit 0 is Monday, bit 6 Sunday.
	 */
	private static final int ALL_DAYS = 127;
	private static final int MONDAY_TO_FRIDAY = 31;

	Context context;
	AnalyticsTracker tracker;
	PAT_View patView;
	AlertDateFormatter formatter;

	public FixedTimeAlert reminder;
	Calendar calendar;
	int year;
	int month;
	int dayOfMonth;
	int hourOfDay;
	int minute;

	public Button onDateButton;
	public Button atTimeButton;
	public View dateWarning;
	public View timeWarning;
	public Spinner recurringSpinner;

	public FixedTimeView(Context context, AnalyticsTracker analyticsTracker, PAT_View patView) {
		super(context);
		this.context = context;
		this.tracker = analyticsTracker;
		this.patView = patView;
		formatter = new AlertDateFormatter(context);
		reminder = new FixedTimeAlert(context);
		// A new reminder starts at the next full hour.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		start.add(Calendar.HOUR_OF_DAY, 1);
		reminder.setDate(start.getTimeInMillis());
		initDateTime();
	}

	public View createView(ViewGroup container) {
		View view = LayoutInflater.from(context).inflate(R.layout.fixed_time_pager_layout, container, false);

		onDateButton = (Button) view.findViewById(R.id.fixedTimePagerLayoutDateButton);
		atTimeButton = (Button) view.findViewById(R.id.fixedTimePagerLayoutTimeButton);
		dateWarning = view.findViewById(R.id.fixedTimePagerLayoutDateWarningTextView);
		timeWarning = view.findViewById(R.id.fixedTimePagerLayoutTimeWarningTextView);
		recurringSpinner = (Spinner) view.findViewById(R.id.fixedTimePagerLayoutRepeatSpinner);

		showDateTime();
		onDateButton.setOnClickListener(this);
		atTimeButton.setOnClickListener(this);
		recurringSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

		return view;
	}

	public FixedTimeAlert getReminder() {
		return reminder;
	}

	/**
	 * Reads the reminder's date into calendar and the date and time fields the pickers start from.
	 */
	public void initDateTime() {
		calendar = new GregorianCalendar();
		calendar.setTimeInMillis(reminder.getDate());
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	/**
	 * True when the picked day is before today.
	 */
	public boolean isDateInPast() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() < today.getTimeInMillis();
	}

	/**
	 * True when the picked moment has passed.
	 */
	public boolean isInPast() {
		return calendar.getTimeInMillis() < System.currentTimeMillis();
	}

	public boolean areWarningsHidden() {
		return dateWarning.getVisibility() == View.GONE && timeWarning.getVisibility() == View.GONE;
	}

	/**
	 * Positions of the repeat spinner: 0 once, 1 daily, 2 Monday to Friday, 3 weekly on the
	 * picked weekday, 4 monthly. Weekly reminders in the past move on to their next day, so the
	 * labels and warnings are shown again.
	 */
	public void onRecurringSelected(int position) {
		switch (position) {
			case 1:
				reminder.setDays(ALL_DAYS);
				reminder.setOccurrence(1);
				break;
			case 2:
				reminder.setDays(MONDAY_TO_FRIDAY);
				reminder.setOccurrence(1);
				break;
			case 3:
				reminder.setDays(1 << ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
				reminder.setOccurrence(1);
				break;
			case 4:
				reminder.setOccurrence(2);
				break;
			default:
				reminder.setOccurrence(0);
				break;
		}
		initDateTime();
		showDateTime();
		ActivityCompat.invalidateOptionsMenu((Activity) context);
	}

	private void showDateTime() {
		onDateButton.setText(formatter.formatDate(reminder));
		atTimeButton.setText(formatter.formatTime(reminder));
		dateWarning.setVisibility(isDateInPast() ? View.VISIBLE : View.GONE);
		timeWarning.setVisibility(isInPast() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		patView.clearFocus();
		if (view == onDateButton) {
			tracker.logEvent(context, "AR: Calendar date popup");
			DatePickerDialog.newInstance(new DateSetListener(this), year, month, dayOfMonth)
					.show(((Activity) context).getFragmentManager(), "datepicker");
		} else {
			tracker.logEvent(context, "AR: Calendar time popup");
			TimePickerDialog.newInstance(new TimeSetListener(this), hourOfDay, minute,
					DateFormat.is24HourFormat(context))
					.show(((Activity) context).getFragmentManager(), "timepicker");
		}
	}
}
