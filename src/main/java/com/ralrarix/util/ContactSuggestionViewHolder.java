/*
 * Holds the name and number views of one dropdown row, kept in the row's tag for reuse.
 */
package com.ralrarix.util;

import android.widget.TextView;

public class ContactSuggestionViewHolder {
	public TextView nameView;
	public TextView phoneView;
}
