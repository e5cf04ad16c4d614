package com.brirator.views;

import android.view.View;

import com.ralrarix.dataobject.GetContactInfoDo;

import java.util.List;

//Helper class
class CpaFirstTileClickListener implements android.view.View.OnClickListener {
    
    /** The mcontact. */
    final List mcontact;
    
    /** The owner. */
    final CpaTileView owner;
	/** The is location prediction. */
    final boolean isLocationPrediction;

	/**
	 * Instantiates a new cpa first tile click listener.
	 *
	 * @param aThis the a this
	 * @param contact the contact
	 * @param isLocationPrediction the is location prediction
	 */
	CpaFirstTileClickListener(CpaTileView aThis, List contact, boolean isLocationPrediction) {
		this.owner = aThis;
		mcontact = contact;
		this.isLocationPrediction = isLocationPrediction;
	}

   	/**
	    * On click.
	    *
	    * @param view the view
	    */
		@Override
		public void onClick(View view) {
			// Index 0 of the list from the page this listener was bound with. The content is both
			// the number dialled and the key deleted in dismissSuggestion.
			owner.callContact(((GetContactInfoDo) mcontact.get(0)).getContent(), ((GetContactInfoDo) mcontact.get(0)).getPriority(), isLocationPrediction);
		}
	}
