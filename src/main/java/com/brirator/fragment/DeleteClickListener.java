/*
 * Handles the delete button of the dialog. It logs Action=delete, asks the server to delete the
 * chosen suggestion's package, removes that suggestion from ItemListFragment's static list and
 * refreshes the grid.
 */
package com.brirator.fragment;

import android.app.Dialog;
import android.view.View;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.ats.ServerUrls;

import java.util.HashMap;

class DeleteClickListener implements View.OnClickListener {
    
    final ItemListFragment fragment;
	final HashMap params;
	final AnalyticsTracker analyticTracker;
	final int position;
	final Dialog dialog;

	DeleteClickListener(ItemListFragment fragment, HashMap hashMap, AnalyticsTracker analyticsTracker, int position, Dialog dialog) {
	    this.fragment = fragment;
		params = hashMap;
		analyticTracker = analyticsTracker;
		this.position = position;
		this.dialog = dialog;
	}
	
	 @Override
 	public void onClick(View v) {
		 
 		params.put("Action", "delete");
		analyticTracker.logEventWithParams(fragment.getActivity(), "ATS: More", params);
		System.out.println( "Params: " + params);
  	    // The package name has to be read before the remove call shifts the later entries down.
  	    // The entry is removed locally whatever the server returns; that result is only kept in
  	    // deleteSucceeded.
  	    ItemListFragment.deleteSucceeded = ServerUrls.deleteAtsPackage(fragment.getActivity(), ItemListFragment.appSuggestions.get(position).getPackageName());
		ItemListFragment.appSuggestions.remove(position);
		fragment.suggestionAdapter.notifyDataSetChanged();
        dialog.dismiss();
     }}
