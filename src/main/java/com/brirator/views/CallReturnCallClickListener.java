/*
 * Dials the call-return tile's number: it logs a Call action on the owning view, opens a tel: URI
 * from the tile's action content, then deletes the tile's bulletin.
 */
package com.brirator.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;

//Helper class
class CallReturnCallClickListener implements View.OnClickListener {
	final CallReturnTileView owner;
	final TileDataObject dataObject;
	
	CallReturnCallClickListener(CallReturnTileView aThis, TileDataObject dataObject) {
		this.owner = aThis;
		this.dataObject = dataObject;
	}
	
	@Override
	public void onClick(View view) {
		owner.logReminderAction("Call");
		Intent callIntent = new Intent(Intent.ACTION_VIEW);
		callIntent.setData(Uri.parse("tel:"
				+ dataObject.getActionUponContent()));
		// A throwing startActivity skips the deletion, so the bulletin stays in place.
		owner.context.startActivity(callIntent);
		ContentWriter.deleteBulletinById(owner.context, dataObject.get_id());
	}
}
