/*
 * Narrows the adapter's suggestions to contacts whose name or number contains the typed text,
 * ignoring case. performFiltering builds a new list from allSuggestions, and publishResults
 * installs it as the shown list.
 */
package com.ralrarix.util;

import android.text.TextUtils;
import android.widget.Filter;

import com.ralrarix.dataobject.ContactSuggestionDO;

import java.util.ArrayList;

class ContactSuggestionFilter extends Filter{

	final ContactSuggestionAdapter adapter;

	ContactSuggestionFilter(ContactSuggestionAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		if (results.values != null) {
			adapter.suggestions = (ArrayList<ContactSuggestionDO>) results.values;
			adapter.notifyDataSetChanged();
		} 
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		
		String prefix = constraint == null ? "" : constraint.toString().toLowerCase();
		FilterResults results = new FilterResults();


		// A null, empty or blank constraint leaves results.values null, so publishResults keeps
		// the list already shown. Matching uses the untrimmed lowercase text, so "55" matches any
		// number that contains 55.
		if (!TextUtils.isEmpty(prefix.trim())) {
			final ArrayList<ContactSuggestionDO> newSuggestions = new ArrayList<ContactSuggestionDO>();
			for (ContactSuggestionDO csdo : adapter.allSuggestions) {
				if (csdo.getContactName().toLowerCase().contains(prefix) || csdo.getNum().toLowerCase().contains(prefix))
					newSuggestions.add(csdo);
			}
			results.values = newSuggestions;
			results.count  = newSuggestions.size();
		}

		return results;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return ((ContactSuggestionDO) resultValue).getContactName();
	}
}
