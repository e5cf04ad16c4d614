/*
 * Dismisses the habit-based battery tutorial. It collapses the help panel and persists
 * phoneUsageTypeActionTaken, so BatteryAlertView.bindData stops showing the panel. It then logs
 * the "got it" event with the map built when the panel was shown.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.util.ViewExpander;
import com.brirator.adapters.TileViewHolder;

import java.util.HashMap;

class PhoneUsageHelpClickListener implements View.OnClickListener {
	final BatteryAlertView owner;
	final TileViewHolder holder;
	final HashMap par;
	
	PhoneUsageHelpClickListener(BatteryAlertView alertView, TileViewHolder viewHolder, HashMap params)
	{
		owner = alertView;
		holder = viewHolder;
		par = params;
	}
		
	@Override
	public void onClick(View v) {
		ViewExpander.collapse(holder.helpHeadingLayout);
		owner.prefs.edit().putBoolean("phoneUsageTypeActionTaken", true).commit();
		owner.tracker.logEventWithParams(
				owner.context,
				"SBA: Tutorial tile got it",
				par);
	}
}
