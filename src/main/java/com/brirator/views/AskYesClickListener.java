/*
 * Records a yes answer through ContextValidationManager, then cancels the tile's notification and
 * logs a 'yes' tile action.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.location.ContextValidationManager;

class AskYesClickListener implements View.OnClickListener {
	final AskTile tile;

	AskYesClickListener(AskTile tile) {
		this.tile = tile;
	}

	@Override
	public void onClick(View v) {
		ContextValidationManager.recordYesAction(tile.context);
		tile.cancelNotification(tile.context);
		tile.logAction("yes");
	}
}
