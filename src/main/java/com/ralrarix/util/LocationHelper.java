package com.ralrarix.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrarix.dataobject.ReminderDO;
import com.brirator.R;
import com.brirator.fixedtime.AlertDateFormatter;
import com.brirator.views.CustomTypefaceSpan;
import com.brirator.views.FixedTimeView;
import com.brirator.views.TimeReminderView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Holds common location task utils
 *
 */
public class LocationHelper {

	private static final String className = LocationHelper.class.getName();
	static final Logger logger = Logger.getLogger(LocationHelper.class);
	
	// Runs the reverse geocoding task and blocks until it returns
	public static String getAddressSync(Context context, double lat, double lng) {

		String deleteLocationAddress = null;
		if (logger.isDebugEnabled()) {
			logger.debug("Location reminder in add reminder util lat: " + lat + " lng: " + lng);
		}

		ReverseGeocodeTask task = new ReverseGeocodeTask(context,
				lat, lng);
		try {
			deleteLocationAddress = task
					.execute()
					.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return deleteLocationAddress;
	}

	public static String reverseGeocode(Context context, double lati,
			double longi) {
		String addressName = null;

		Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
		try {

			List<Address> address = geoCoder.getFromLocation(lati, longi, 1);
			if (address.size() == 0) {
				addressName = null;
			}

			else {

				addressName = address.get(0).getAddressLine(0);
				Log.d("Location Reminder ", "Address" + addressName);

			}

		} catch (Exception e) {
			e.printStackTrace();

			logger.error("IOException",e);
		}
		return addressName;
	}
	
	public static void showOkDialog(String title, String message, Context context) {
		
		Typeface tf = FontUtil.getTypeface(context); 
		Dialog alert = new Dialog(context,R.style.Theme_Dialog_Counter_Free_Minutes );
		SpannableString ss = new SpannableString(title);
		ss.setSpan(new CustomTypefaceSpan(context, "Roboto-Regular.ttf"), 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		alert.setTitle(ss);
		alert.setContentView(R.layout.custom_dialog_one_button);
		ViewGroup rootview =(ViewGroup) ((ViewGroup) alert.getWindow().getDecorView()).getChildAt(0);
		View t =rootview.getChildAt(1);
		t.setBackgroundColor(context.getResources().getColor(R.color.shifu_text));
		TextView txtMsg = (TextView) alert.findViewById(R.id.customdialogOneButtonMessageTextView);
		txtMsg.setTypeface(tf);
		txtMsg.setText(message);
		
		TextView okay = (TextView) alert.findViewById(R.id.customdialogOneButtonALL);
		okay.setTypeface(FontUtil.getButtonTypeface(context));
		okay.setText(context.getString(R.string.okay));
		okay.setOnClickListener(new DismissClickListener(alert));
		alert.show();
	}
	
    public static void bindReminderToSpinners(ReminderDO reminder, TimeReminderView holder) {
        if (reminder.getOnWeekday() && reminder.getOnWeekend()) {
            holder.weekSpinner.setSelection(0);
        } else if (reminder.getOnWeekday()) {
        	holder.weekSpinner.setSelection(1);
        } else {
        	holder.weekSpinner.setSelection(2);
        }
               
        if (reminder.getDuringDay() && reminder.getDuringNight()) {
        	holder.dayNightSpinner.setSelection(0);
        } else if (reminder.getDuringDay()) {
        	holder.dayNightSpinner.setSelection(1);
        } else {
        	holder.dayNightSpinner.setSelection(2);
        }
        
        // Repeat intervals of 3, 6 and 9 hours in seconds
        if (reminder.getRecurring() > 0) {
            if (reminder.getUnits() == 10800) {
            	holder.repeatSpinner.setSelection(1);
            } else if (reminder.getUnits() == 21600) {
            	holder.repeatSpinner.setSelection(2);
            } else if (reminder.getUnits() == 32400) {
            	holder.repeatSpinner.setSelection(3);
            } else {
            	holder.repeatSpinner.setSelection(4);
            }
        } else {
        	holder.repeatSpinner.setSelection(0);
        }
        
    }
    
	public static void bindReminderToViews(Context context, ReminderDO reminderDO, FixedTimeView holder) {
		AlertDateFormatter dateFormatter = new AlertDateFormatter(context);
        holder.onDateButton.setText(dateFormatter.formatDate(reminderDO.getDate()));
        holder.atTimeButton.setText(dateFormatter.formatTime(reminderDO.getDate()));
        
        holder.reminder.setDate(reminderDO.getDate());
        holder.reminder.setOccurrence(reminderDO.getUnits());
        holder.initDateTime();
        if (holder.isDateInPast()) {
        	holder.dateWarning.setVisibility(View.VISIBLE);
        } else {
        	holder.dateWarning.setVisibility(View.GONE);
        }
        if (holder.isInPast()) {
        	holder.timeWarning.setVisibility(View.VISIBLE);
        } else {
        	holder.timeWarning.setVisibility(View.GONE);
        }        
        
        // Day codes: 127 is every day, 31 is weekdays
        if (reminderDO.getRecurring() > 0) {
            if (reminderDO.getUnits() == Calendar.MONTH) {
            	holder.recurringSpinner.setSelection(4);
            } else if (reminderDO.getDayCode() == 127) {
            	holder.recurringSpinner.setSelection(1);
            } else if (reminderDO.getDayCode() == 31) {
            	holder.recurringSpinner.setSelection(2);
            } else {
            	holder.recurringSpinner.setSelection(3);
            }
        } else {
        	holder.recurringSpinner.setSelection(0);
        }                
        
    }
	
}
