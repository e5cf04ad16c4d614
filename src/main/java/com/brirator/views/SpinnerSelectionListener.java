/*
 * Forwards each spinner selection to FixedTimeView.onRecurringSelected with the picked position.
 * It clears focus from patView on every selection event, including when nothing is selected.
 */
package com.brirator.views;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    final FixedTimeView owner;
    SpinnerSelectionListener(FixedTimeView fixedTimeView)
    {
        owner = fixedTimeView;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        owner.patView.clearFocus();
        owner.onRecurringSelected(i);
    }

    public void onNothingSelected(AdapterView adapterview)
    {
        owner.patView.clearFocus();
    }
}
