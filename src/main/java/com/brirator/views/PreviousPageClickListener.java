package com.brirator.views;

import android.view.View;

import com.brirator.adapters.TileViewHolder;

import org.json.JSONException;

//Helper Class
//Back button click listener class
class PreviousPageClickListener implements View.OnClickListener {
	final CpaTileView owner;
	final TileViewHolder holder;
	PreviousPageClickListener(CpaTileView aThis, TileViewHolder holder) {
		this.owner = aThis;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		/*
		 * Allow clicking only if current offset is greater than the back limit.
		 */
		if (owner.pageOffset > 0) {
			try {
				owner.logTileScroll("back");
				// abs keeps the start index non-negative. Offset 6 goes to 3, and 3 goes to 0.
				owner.loadPage(Math.abs(owner.pageOffset - 3));
				// After stepping back there is always a later page, so Next is shown.
				holder.forwardButton.setVisibility(View.VISIBLE);
				if (owner.pageOffset < 3) {
					holder.backButton.setVisibility(View.INVISIBLE);
				} else {
					holder.backButton.setVisibility(View.VISIBLE);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
