/*
 * Dials the missed-call tile's number: it logs a Call action on the owning view, opens a tel: URI
 * built from the tile's action content, then deletes the tile's bulletin row.
 */
package com.brirator.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;

//Helper class
class CallClickListener implements View.OnClickListener {
	final CallMessageTileView owner;
	final TileDataObject dataObject;
	
	CallClickListener(CallMessageTileView aThis, TileDataObject dataObject) {
		this.owner = aThis;
		this.dataObject = dataObject;
	}

	@Override
	public void onClick(View view) {
		owner.logReminderAction("Call");
		Intent callIntent = new Intent(Intent.ACTION_VIEW);
		callIntent.setData(Uri.parse("tel:"
				+ dataObject.getActionUponContent()));
		// If no app handles the tel: intent, startActivity throws and the deletion below is not
		// reached, so the bulletin stays.
		owner.context.startActivity(callIntent);
		ContentWriter.deleteBulletinById(owner.context, dataObject.get_id());
	}
}
