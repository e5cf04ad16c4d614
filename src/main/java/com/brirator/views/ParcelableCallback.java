package com.brirator.views;

import android.os.Parcelable;

/**
 * Receives the token of a MessageBar message that the user closes.
 */
public interface ParcelableCallback {

	/**
	 * Called with the parcelable of the current message when that message is clicked.
	 * 
	 * @param parcelable The parcelable of the message.
	 */
	public void onParcelable(Parcelable parcelable);
}
