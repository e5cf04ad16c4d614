/*
 * Handles the cancel button of the delete dialog. It puts Action=cancel into the params map it
 * shares with DeleteClickListener, logs an "ATS: More" event against the fragment's activity,
 * prints the map and then cancels the dialog.
 */
package com.brirator.fragment;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.analytics.AnalyticsTracker;

import java.util.HashMap;

class CancelClickListener implements View.OnClickListener {
    
	final ItemListFragment fragment;
	final HashMap params;
	final AnalyticsTracker analyticTracker;
	final Dialog dialog;

	CancelClickListener(ItemListFragment fragment, HashMap hashMap, AnalyticsTracker analyticsTracker, Dialog dialog) {
	    this.fragment = fragment;
		params = hashMap;
		analyticTracker = analyticsTracker;
		this.dialog = dialog;
	}
	
	 	@Override
	    public void onClick(View v) {
		 
			params.put("Action", "cancel");
	        analyticTracker.logEventWithParams(fragment.getActivity(), "ATS: More", params);
	        System.out.println( "Params: " + params);
	    	dialog.cancel();	                        
	     }}
