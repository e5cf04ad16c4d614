/*
 * Forwards a tap on the birthday tile's first button to openGooglePlusProfile, using the tile
 * object captured at bind time.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.dataobject.TileDataObject;

class GooglePlusClickListener implements View.OnClickListener {
	final BirthdayTileView owner;
	final TileDataObject object;

	GooglePlusClickListener(BirthdayTileView tileView, TileDataObject ob) {
		owner = tileView;
		object = ob;
	}

	@Override
	public void onClick(View v) {
		owner.openGooglePlusProfile(object);
	}
}
