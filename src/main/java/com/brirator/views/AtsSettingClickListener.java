/*
 * Opens the owner's Wi-Fi/data dialog on tap. It passes the preferences and the holder's primary
 * button so the dialog can relabel that button after a choice.
 */
package com.brirator.views;

import android.content.SharedPreferences;
import android.view.View;

import com.brirator.adapters.TileViewHolder;

class AtsSettingClickListener implements View.OnClickListener {
	final AtsAppRecoView owner;
	final SharedPreferences prefs;
	final TileViewHolder holder;

	AtsSettingClickListener(AtsAppRecoView recoView, SharedPreferences preferences, TileViewHolder viewHolder) {
		owner = recoView;
		prefs = preferences;
		holder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		owner.showWifiDialog(owner.context,prefs, holder.primaryButton);
	}
}
