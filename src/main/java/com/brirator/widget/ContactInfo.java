package com.brirator.widget;

import android.net.Uri;

/**
 * Holds the result of lookupContact: a photo URI, which may be null, and the first character of
 * the contact's name.
 */
class ContactInfo {
	private Uri photoUri;
	private char initial;
	/**
	 * @return the photoUri
	 */
	public Uri getPhotoUri() {
		return photoUri;
	}
	/**
	 * @param photoUri the photoUri to set
	 */
	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}
	/**
	 * @return the initial
	 */
	public char getInitial() {
		return initial;
	}
	/**
	 * @param initial the initial to set
	 */
	public void setInitial(char initial) {
		this.initial = initial;
	}
	
	
}
