/*
 * When the button is clicked, toggles a location reminder's repeat setting. It reads the current
 * state from the button text and writes the result to LocationPagerView.recurring as 1 or 0.
 */
package com.brirator.views;

import android.view.View;

import com.brirator.R;
import com.brirator.activity.AddReminder;

import java.util.HashMap;

class LocationRepeatClickListener implements View.OnClickListener {
    final LocationPagerView owner;

    LocationRepeatClickListener(LocationPagerView locationView) {
        owner = locationView;
    }

    /* Turn the location repeat button on or off when clicked,
    * and log the change. */
    public void onClick(View view) {
        HashMap<String, String> eventParams;
        eventParams = new HashMap<String, String>();
        // The button label is the only record of the state here. If it shows the off text, the
        // click turns repeating on; any other text turns it off.
        if (owner.recurringButton.getText().toString().equals(owner.context.getString(R.string.recurringOff))) {
            // Only switching on marks the reminder data as changed.
            AddReminder.dataChanged = true;

            eventParams.put("Is Recurring", "Yes");
            owner.analytics.logEventWithParams(owner.context, "AR: Location repeat", eventParams);
            owner.recurringButton.setText(R.string.recurringOn);
            owner.recurringButton.setTextColor(owner.getResources().getColor(R.color.brand));
            owner.recurring = 1;
        } else {
            eventParams.put("Is Recurring", "No");
            owner.analytics.logEventWithParams(owner.context, "AR: Location repeat", eventParams);
            owner.recurringButton.setText(R.string.recurringOff);
            owner.recurringButton.setTextColor(owner.getResources().getColor(R.color.addReminder_headerText));
            owner.recurring = 0;
        }
    }
}
