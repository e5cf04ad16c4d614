/*
 * Offers a canned birthday wish through a share chooser. It records a Message action on the owning
 * birthday tile, sends the wish string as plain text, then deletes the tile's bulletin.
 */
package com.brirator.views;

import android.content.Intent;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;
import com.brirator.R;

//Helper class
class ShareWishClickListener implements View.OnClickListener {
	final TileDataObject tile;
	final BirthdayTileView owner;
	
	ShareWishClickListener(BirthdayTileView aThis, TileDataObject item) {
		this.owner = aThis;
		this.tile = item;
	}

	@Override
	public void onClick(View v) {
		owner.trackAction("Message");
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra(Intent.EXTRA_TEXT, owner.context.getString(R.string.tileBdaycustomWish));
		owner.context.startActivity(Intent.createChooser(sendIntent, owner.context.getString(R.string.tileBdayMessageChooserTile)));					
		// Deletion follows the chooser launch, so the bulletin is removed whether or not the user
		// shares.
		ContentWriter.deleteBulletinById(owner.context, tile.get_id());
	}
}
