/*
 * Caches the name text and icon of one suggestion row in SuggestionListAdapter.
 */
package com.brirator.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class RowHolder {

    public TextView headerText;

    public ImageView imageView;

    final SuggestionListAdapter adapter;

    protected RowHolder(SuggestionListAdapter suggestionListAdapter) {
        this.adapter = suggestionListAdapter;
    }

}
