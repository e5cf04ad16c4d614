/*
 * Dismisses the time-based battery tutorial. It collapses the help panel and persists
 * timeBasedTypeActionTaken, so BatteryAlertView.bindData skips the panel afterwards. It then
 * prints the params to standard output and logs the "got it" event.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.util.ViewExpander;
import com.brirator.adapters.TileViewHolder;

import java.util.HashMap;

class TimeBasedHelpClickListener implements View.OnClickListener {
	final BatteryAlertView owner;
	final TileViewHolder holder;
	final HashMap par;
	
	TimeBasedHelpClickListener(BatteryAlertView alertView, TileViewHolder viewHolder, HashMap params)
	{
		owner = alertView;
		holder = viewHolder;
		par = params;
	}
		
	@Override
	public void onClick(View v) {
		ViewExpander.collapse(holder.helpHeadingLayout);
		owner.prefs.edit().putBoolean("timeBasedTypeActionTaken", true).commit();
		System.out.println("Params: "+par.toString());
		owner.tracker.logEventWithParams(
				owner.context,
				"SBA: Tutorial tile got it",
				par);
	}
}
