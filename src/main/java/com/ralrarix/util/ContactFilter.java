/*
 * Filters an adapter's full contact list by a case-insensitive substring of the contact name and
 * swaps the matches into the adapter's displayed list. Under Android's Filter contract,
 * performFiltering runs off the UI thread and publishResults applies the result on the UI thread.
 */
package com.ralrarix.util;

import android.text.TextUtils;
import android.widget.Filter;

import com.ralrarix.dataobject.ContactSuggestionDO;

import java.util.ArrayList;
import java.util.Locale;

class ContactFilter extends Filter {
    final ContactSuggestionAdapter2 adapter;

    ContactFilter(ContactSuggestionAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // A blank or whitespace-only query leaves values null, so the displayed list keeps its
        // last contents instead of resetting.
        if (results.values != null) {

            adapter.displayedContacts = (ArrayList<ContactSuggestionDO>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String lowerCaseConstraint = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        FilterResults results = new FilterResults();

        String filterString = lowerCaseConstraint.trim();

        if (!TextUtils.isEmpty(filterString)) {

            ArrayList<ContactSuggestionDO> list = new ArrayList<ContactSuggestionDO>();

            for (ContactSuggestionDO csdo : adapter.allContacts) {

                // Both sides are lower-cased in the default locale, so the query " jo " becomes
                // "jo" and matches "John".
                if (csdo.getContactName().toLowerCase(Locale.getDefault()).contains(filterString)) {

                    list.add(csdo);
                }
            }

            results.values = list;
            results.count = list.size();
        }

        return results;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((ContactSuggestionDO) resultValue).getContactName();
    }
}
