/*
 * Forwards a tap on the birthday tile's first button to openFacebookProfile, using the tile object
 * captured at bind time.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.dataobject.TileDataObject;

class FacebookClickListener implements View.OnClickListener {
	final BirthdayTileView owner;
	final TileDataObject object;

	FacebookClickListener(BirthdayTileView tileView, TileDataObject ob) {
		owner = tileView;
		object = ob;
	}

	@Override
	public void onClick(View v) {
		owner.openFacebookProfile(object);
	}
}
