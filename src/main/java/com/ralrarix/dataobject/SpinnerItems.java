/*
 * Immutable item that pairs display text with a flag telling whether it is a hint; both are fixed
 * at construction.
 */
package com.ralrarix.dataobject;

public class SpinnerItems {
	private final String text;
	private final boolean isHint;

	public SpinnerItems(String moodText, boolean isHint) {
		this.isHint = isHint;
		this.text = moodText;
	}

	public String getItemString() {
		return text;
	}
	
	public boolean isHint() {
		return isHint;
	}
}
