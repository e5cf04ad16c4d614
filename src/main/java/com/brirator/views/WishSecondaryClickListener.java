package com.brirator.views;

import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;

/**
 * Second button of the birthday tile ("Dismiss" in the layout): the user lets this birthday pass,
 * so the bulletin is deleted and the tile goes.
 */
class WishSecondaryClickListener implements View.OnClickListener {
	final BirthdayTileView owner;
	final TileDataObject tile;

	WishSecondaryClickListener(BirthdayTileView aThis, TileDataObject item) {
		this.owner = aThis;
		this.tile = item;
	}

	@Override
	public void onClick(View v) {
		owner.trackAction("Dismiss");
		ContentWriter.deleteBulletinById(owner.context, tile.get_id());
	}
}
