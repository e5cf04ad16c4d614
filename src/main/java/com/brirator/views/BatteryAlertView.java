/*
 * Builds and fills the battery-alert tile for two kinds of alert, chosen by the tile's
 * call-to-action code. Code 2 shows a heading with a time-based subtitle; code 4 shows a
 * percentage panel with a subtitle and bottom text. Each kind has its own tutorial panel, shown
 * until the user taps its button. The dismissal flag for each kind lives in the preferences read
 * here and written by PhoneUsageHelpClickListener or TimeBasedHelpClickListener, which reach
 * prefs, context and tracker as package-visible fields.
 */
package com.brirator.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.util.SharedPrefs;
import com.brirator.R;
import com.brirator.adapters.TileViewHolder;

import java.util.HashMap;

public class BatteryAlertView extends View {
	
	Context context;
	/**
	 * Preferences from SharedPrefs.getSbaPrefs, holding the two per-kind "action taken" flags that
	 * suppress the tutorial panels.
	 */
	SharedPreferences prefs;
	AnalyticsTracker tracker;
	
	public BatteryAlertView(Context context, AnalyticsTracker tracker) {
		super(context);
		this.context=context;
		prefs = SharedPrefs.getSbaPrefs(context);
		this.tracker = tracker;
	}

	public View inflateView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.tile_battery_alert, parent, false);
	}
	
	/**
	 * Caches the tile's widgets and must run before bindData. primaryButton is not set here; the
	 * help methods point it at the tutorial button.
	 */
	public void bindViews(View inflatedView,TileViewHolder viewHolder) {
			viewHolder.headingView = (TextView) inflatedView.findViewById(R.id.tileBatteryHeadingTextView);
			viewHolder.subHeadingView = (TextView) inflatedView.findViewById(R.id.tileBatterySubheadingTextView);
			viewHolder.bottomHeadingView = (TextView) inflatedView.findViewById(R.id.tileBatteryHeadingBottomTextView);
			viewHolder.extraLayout = (LinearLayout) inflatedView.findViewById(R.id.tileBatteryInfoLinearLayout);
			viewHolder.helpHeadingLayout = (RelativeLayout) inflatedView.findViewById(R.id.tileBatteryHelpHeadingRelativeLayout);
		}
		
		/**
		 * Logs the tutorial as visible, fills the help panel's texts and wires its button. The
		 * same map goes to the listener, so the dismissal event carries the same Type value.
		 */
		private void showPhoneUsageHelp(TileViewHolder viewHolder) {
			//This is Phone Usage - Habit Help
			HashMap<String,String> map = new HashMap();
			map.put("Type", "Habbit based");
			tracker.logEventWithParams(context,
					"SBA: Tutorial tile visible", map);
			viewHolder.helpHeadingLayout.setVisibility(View.VISIBLE);
			TextView helpHeadingTextView = (TextView) viewHolder.helpHeadingLayout.findViewById(R.id.tileSbaHelpHeadingTextView);
			helpHeadingTextView.setText(context.getString(R.string.sbaTileHelpHeadingPhoneUsage));
			TextView helpSubHeadingTextView = (TextView) viewHolder.helpHeadingLayout.findViewById(R.id.tileSbaHelpSubHeadingTextView);
			helpSubHeadingTextView.setText(context.getString(R.string.sbaTileHelpSubHeadingPhoneUsage));
			// Reassigns the holder's primaryButton to the button inside the help panel, so any
			// later use of holder.primaryButton gets this one.
			viewHolder.primaryButton = (Button) viewHolder.helpHeadingLayout.findViewById(R.id.tileSbaHelpButton);
			viewHolder.primaryButton.setOnClickListener(new PhoneUsageHelpClickListener(this,viewHolder,map));
		}

		/**
		 * Same steps as showPhoneUsageHelp, but with Type "Time based" and a
		 * TimeBasedHelpClickListener, whose click sets timeBasedTypeActionTaken.
		 */
		private void showTimeBasedHelp(TileViewHolder viewHolder) {
			//This is Time Based Help
			HashMap<String,String> map = new HashMap();
			map.put("Type", "Time based");
			tracker.logEventWithParams(context,
					"SBA: Tutorial tile visible", map);
			viewHolder.helpHeadingLayout.setVisibility(View.VISIBLE);
			TextView helpHeadingTextView = (TextView) viewHolder.helpHeadingLayout.findViewById(R.id.tileSbaHelpHeadingTextView);
			helpHeadingTextView.setText(context.getString(R.string.sbaTileHelpHeadingHabitUsage));
			TextView helpSubHeadingTextView = (TextView) viewHolder.helpHeadingLayout.findViewById(R.id.tileSbaHelpSubHeadingTextView);
			helpSubHeadingTextView.setText(context.getString(R.string.sbaTileHelpSubHeadingHabitUsage));
			viewHolder.primaryButton = (Button) viewHolder.helpHeadingLayout.findViewById(R.id.tileSbaHelpButton);
			viewHolder.primaryButton.setOnClickListener(new TimeBasedHelpClickListener(this,viewHolder,map));
		}

		/**
		 * Any code other than 2 or 4 changes nothing, so a recycled holder keeps its previous
		 * texts and visibility.
		 */
		public void bindData(TileDataObject ob,TileViewHolder viewHolder) {
			switch (ob.getCallToAction()) {
			case 2:
				//Time Based
				String defaultHeading = ob.getCardHeading();
				viewHolder.headingView.setText(defaultHeading);
				viewHolder.subHeadingView.setText(R.string.batteryAlertTileTime);
				viewHolder.extraLayout.setVisibility(View.GONE);
				//Show the help until it is dismissed
				viewHolder.helpHeadingLayout.setVisibility(View.GONE);
				// A missing flag reads as false, so the first time-based tile shows the tutorial.
				if(!prefs.getBoolean("timeBasedTypeActionTaken",false)){
					showTimeBasedHelp(viewHolder);					
				}
				break;
			case 4:
				//Habit Based
				TextView percentTextView = (TextView) viewHolder.extraLayout.findViewById(R.id.sbaBatteryInfoBatteryTextView);
				percentTextView.setText(ob.getCardHeading());
				viewHolder.subHeadingView.setText(ob.getCardSubHeading());
				viewHolder.bottomHeadingView.setText(context.getString(R.string.sbaTileBottomHeadingPhoneUsage));
				viewHolder.extraLayout.setVisibility(View.VISIBLE);
				//Show the help until it is dismissed
				viewHolder.helpHeadingLayout.setVisibility(View.GONE);
				if(!prefs.getBoolean("phoneUsageTypeActionTaken",false)){
					showPhoneUsageHelp(viewHolder);
				}
				break;
			default:
				break;
			}
		}
}
