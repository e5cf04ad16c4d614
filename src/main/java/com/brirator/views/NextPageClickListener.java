/*
 * Advances the prediction tile to the next three contacts and then sets the arrow visibility for
 * the new page.
 */
package com.brirator.views;

import android.view.View;

import com.brirator.adapters.TileViewHolder;

import org.json.JSONException;

//Helper Class
class NextPageClickListener implements View.OnClickListener {
    final CpaTileView owner;
	/**
	 * Equals |contactCount - 3| from CpaTileView; the current page must start below it for a move
	 * to happen.
	 */
	final int targetOffset;
	final TileViewHolder holder;
		
	NextPageClickListener(CpaTileView aThis, int forwardLimit, TileViewHolder holder) {
		this.owner = aThis;
		this.targetOffset = forwardLimit; 
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		
		/*
		 * Allow clicking only if current offset is less than the forward limit.
		 */
		if (owner.pageOffset < targetOffset) {     			
			try {
				owner.logTileScroll("next");
				owner.loadPage(owner.pageOffset + 3);
				// With 7 contacts the limit is 4. Moving to offset 3 keeps both arrows, while
				// offset 6 reaches the limit, which shows back and hides forward.
				if (owner.pageOffset >= targetOffset) {
    				holder.backButton.setVisibility(View.VISIBLE);
					holder.forwardButton.setVisibility(View.INVISIBLE);
				} else {
					if (owner.pageOffset < 3) {
						holder.backButton.setVisibility(View.INVISIBLE);
					} else {
						holder.backButton.setVisibility(View.VISIBLE);
					}
					holder.forwardButton.setVisibility(View.VISIBLE);
				}							
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
