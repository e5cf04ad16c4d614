package com.brirator.views;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.ViewExpander;
import com.brirator.adapters.TileViewHolder;

/**
 * The Class CpaHelpDismissClickListener.
 */
//Helper Class
class CpaHelpDismissClickListener implements View.OnClickListener {
	
	/** The holder. */
	final TileViewHolder holder;
	/** The owner. */
	final CpaTileView owner;
	
	/**
	 * Instantiates a new cpa help dismiss click listener.
	 *
	 * @param aThis the a this
	 * @param holder the holder
	 */
	CpaHelpDismissClickListener(CpaTileView aThis, TileViewHolder holder) {
		this.owner = aThis;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		ViewExpander.collapse(holder.helpLayout);
		SharedPreferences sharedPref = SharedPrefs.getCpaPrefs(
				owner.context);
		Editor editor = sharedPref.edit();
		// Once persisted, later bindViews calls skip the tutorial. commit() writes synchronously
		// before the event is logged.
		editor.putBoolean("isCpaHelpActionDone", true);
		editor.commit();
		owner.tracker.logEvent(owner.context, "CF: Tutorial got it");
	}
}
