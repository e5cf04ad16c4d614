/*
 * Dismisses the tile's tutorial panel: collapses holder.extraLayout, marks the install as tried
 * through ServerUrls and logs the "Got it" event, all with the owning view's context and tracker.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.util.ViewExpander;
import com.ralrarix.util.ats.ServerUrls;
import com.brirator.adapters.TileViewHolder;

class AtsHelpClickListener implements View.OnClickListener {
	final AtsAppRecoView owner;
	final TileViewHolder holder;

	AtsHelpClickListener(AtsAppRecoView recoView, TileViewHolder viewHolder) {
		owner = recoView;
		holder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		ViewExpander.collapse(holder.extraLayout);
		ServerUrls.markAtsInstallTried(owner.context);
		owner.tracker.logEvent(owner.context, "ATS: Tutorial tile Got it");

	}
}
