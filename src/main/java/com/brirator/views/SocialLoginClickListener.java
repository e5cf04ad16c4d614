/*
 * Logs a google+ connect tile action, then starts the login intent prepared by SocialLoginTile and
 * applies the custom transition, which requires tile.context to be an Activity.
 */
package com.brirator.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirator.R;

import java.util.HashMap;

class SocialLoginClickListener implements View.OnClickListener {
	final SocialLoginTile tile;
	final Intent intent;

	SocialLoginClickListener(SocialLoginTile tile, Intent intent) {
		this.tile = tile;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("Type", "google+ connect");
		tile.tracker.logEventWithParams(tile.context, "Home: tile action",
				params);

		// The intent was built at bind time, so its extras reflect the tile type that was bound.
		tile.context.startActivity(intent);
		((Activity) tile.context).overridePendingTransition(
				R.anim.activity_bottom_to_top, R.anim.activity_zoom_out);
	}
}
