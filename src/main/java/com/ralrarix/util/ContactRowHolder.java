package com.ralrarix.util;

import android.widget.TextView;

/**
 * Row views of a contact drop-down row (name, then number and type), cached in the row's tag.
 */
class ContactRowHolder {
	TextView valueView;
	TextView labelView;
}
