package com.brirator.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrarix.dataobject.TileDataObject;
import com.ralrarix.db.ContentWriter;

//Helper class
class CallReturnMessageClickListener implements View.OnClickListener {
	final CallReturnTileView owner;
	final TileDataObject dataObject;
	
	CallReturnMessageClickListener(CallReturnTileView aThis, TileDataObject dataObject) {
		this.owner = aThis;
		this.dataObject = dataObject;
	}

	@Override
	public void onClick(View view) {
		owner.logReminderAction("Message");
		// An sms: URI opens a messaging app addressed to the number. The bulletin is removed once
		// the app is launched, whether or not a message is sent; with no messaging app it stays.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
				+ dataObject.getActionUponContent())); 
		try {
			owner.context.startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			return;
		}
		ContentWriter.deleteBulletinById(owner.context, dataObject.get_id());
	}
}
