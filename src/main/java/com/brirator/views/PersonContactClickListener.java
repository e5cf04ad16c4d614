package com.brirator.views;

import android.view.View;
import android.widget.AdapterView;

import com.ralrarix.dataobject.ContactSuggestionDO;

/**
 * A contact picked from the "on call with" suggestions becomes the panel's selection. The text
 * view has already put the name in the field (which cleared the old selection), so the name is
 * set again here and the warning hides.
 */
class PersonContactClickListener implements AdapterView.OnItemClickListener {
	final BuddyPagerView owner;

	PersonContactClickListener(BuddyPagerView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ContactSuggestionDO suggestion = (ContactSuggestionDO) adapterView.getItemAtPosition(position);
		if (suggestion != null) {
			owner.setActionOn(suggestion.getContactName());
		}
	}
}
