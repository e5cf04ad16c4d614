/*
 * Handles the message button of a common tile: it logs the press, opens an SMS composer addressed
 * to the data object's action content, and then updates the reminder's stored status.
 */
package com.brirator.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;

class CommonMessageClickListener implements View.OnClickListener {
	final CommonTile tile;
	final TileDataObject dataObject;

	CommonMessageClickListener(CommonTile tile, TileDataObject dataObject) {
		this.tile = tile;
		this.dataObject = dataObject;
	}

	@Override
	public void onClick(View v) {
		tile.logReminderAction(dataObject, "Message");

		Intent smsIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("sms:" + dataObject.getActionUponContent()));
		// On ActivityNotFoundException the method returns before the status update, so the
		// reminder status changes only after the composer launch succeeds.
		try {
			tile.context.startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			return;
		}
		ContentWriter.updateReminderStatus(tile.context,
				SignalsHelper.getUserId(tile.context),
				3,
				1,
				dataObject.get_id());
	}
}
