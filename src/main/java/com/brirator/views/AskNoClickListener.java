/*
 * Records a no answer through ContextValidationManager, then cancels the tile's notification and
 * logs a 'no' tile action.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.location.ContextValidationManager;

class AskNoClickListener implements View.OnClickListener {
	final AskTile tile;

	AskNoClickListener(AskTile tile) {
		this.tile = tile;
	}

	@Override
	public void onClick(View v) {
		ContextValidationManager.recordNoAction(tile.context);
		tile.cancelNotification(tile.context);
		tile.logAction("no");
	}
}
