package com.brirator.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The Class SearchTextWatcher.
 */
class SearchTextWatcher implements TextWatcher {

	/** The owner. */
	final BuddyPagerView owner;

	/**
	 * Instantiates a new search text watcher.
	 *
	 * @param owner the owner
	 */
	SearchTextWatcher(BuddyPagerView owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable msg) {
		// Any edit, including clearing the text, drops the selected action before updateWarning
		// runs, so the warning reflects no selection.
		owner.selectedActionOn = null;
		owner.updateWarning();
	}

}
