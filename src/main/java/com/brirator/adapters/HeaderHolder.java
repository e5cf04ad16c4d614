/*
 * Caches the date text view of one sticky header view in SuggestionListAdapter.
 */
package com.brirator.adapters;

import android.widget.TextView;

public class HeaderHolder {

    public TextView headerText;

    final SuggestionListAdapter adapter;

    protected HeaderHolder(SuggestionListAdapter suggestionListAdapter) {

        this.adapter = suggestionListAdapter;
    }

}
