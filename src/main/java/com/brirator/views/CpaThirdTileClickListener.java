/*
 * Calls the third contact on the current prediction page through the owning tile view, passing its
 * number, priority and location flag.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.dataobject.GetContactInfoDo;

import java.util.List;

//Helper class
class CpaThirdTileClickListener implements android.view.View.OnClickListener {
	final List mcontact;
	final CpaTileView owner;
	final boolean isLocationPrediction;

	CpaThirdTileClickListener(CpaTileView aThis, List mcontact,
			boolean isLocationPrediction) {
		this.owner = aThis;
		this.mcontact = mcontact;
		this.isLocationPrediction = isLocationPrediction;
	}

	@Override
	public void onClick(View v) {
		// Attached only for three-contact pages, so index 2 is present in the list it holds.
		owner.callContact(
				((GetContactInfoDo) mcontact.get(2)).getContent(),
				((GetContactInfoDo) mcontact.get(2)).getPriority(),
				isLocationPrediction);
	}
}
