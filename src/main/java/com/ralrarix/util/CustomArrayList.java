package com.ralrarix.util;

import java.util.ArrayList;

import android.telephony.PhoneNumberUtils;

/**
 * A list of phone numbers whose contains() matches numbers loosely, so that
 * the same number written with or without country code or separators counts
 * as present.
 */
public class CustomArrayList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean contains(Object o) {
		for (String number : this) {
			if (PhoneNumberUtils.compare(number, (String) o))
				return true;
		}
		return false;
	}
}
