/*
 * Calls the second contact on the current prediction page through the owning tile view, passing
 * its number, priority and location flag.
 */
package com.brirator.views;

import android.view.View;

import com.ralrarix.dataobject.GetContactInfoDo;

import java.util.List;

//Helper class
class CpaSecondTileClickListener implements android.view.View.OnClickListener {
	final List mcontact;
	final CpaTileView owner;
	final boolean isLocationPrediction;

	CpaSecondTileClickListener(CpaTileView aThis, List mcontact,
			boolean isLocationPrediction) {
		this.owner = aThis;
		this.mcontact = mcontact;
		this.isLocationPrediction = isLocationPrediction;
	}

	@Override
	public void onClick(View view) {
		// Index 1 exists because this listener is attached only from bindSecondContact, which runs
		// for pages of two or three contacts.
		owner.callContact(
				((GetContactInfoDo) mcontact.get(1)).getContent(),
				((GetContactInfoDo) mcontact.get(1)).getPriority(),
				isLocationPrediction);

	}
}
