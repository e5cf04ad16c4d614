package com.brirator.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;

/**
 * "Call" on a reminder tile: dials the reminder's contact and marks the reminder done, as
 * CommonMessageClickListener does for "Message".
 */
class CommonCallClickListener implements View.OnClickListener {
	final CommonTile tile;
	final TileDataObject dataObject;

	CommonCallClickListener(CommonTile tile, TileDataObject dataObject) {
		this.tile = tile;
		this.dataObject = dataObject;
	}

	@Override
	public void onClick(View v) {
		tile.logReminderAction(dataObject, "Call");

		// getActionUponContent is used as the number to call.
		Intent callIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("tel:" + dataObject.getActionUponContent()));
		tile.context.startActivity(callIntent);
		ContentWriter.updateReminderStatus(tile.context,
				SignalsHelper.getUserId(tile.context),
				3,
				1,
				dataObject.get_id());
	}
}
