package com.ralrarix.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/*
 * Autocompletion text view for the "on call with" name. Unlike PAT_View it completes the whole
 * text, so a picked contact name replaces what was typed, spaces included. Suggestions show from
 * the first character typed, and also when the field is empty.
 */
public class WithSomeOneAutoCompleteTextView extends AutoCompleteTextView {

    public WithSomeOneAutoCompleteTextView(Context context)
    {
        super(context);
        this.setThreshold(1);
    }

    public WithSomeOneAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setThreshold(1);
    }

    public WithSomeOneAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setThreshold(1);
    }

    @Override
    public boolean enoughToFilter()
    {
        return true;
    }
}
