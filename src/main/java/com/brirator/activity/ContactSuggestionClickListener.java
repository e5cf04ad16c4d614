/*
 * When a contact suggestion is picked, records its number, email and name on the add-reminder
 * screen. Later text edits use these to tell whether the contact is still referenced.
 */
package com.brirator.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrarix.dataobject.ContactSuggestionDO;

class ContactSuggestionClickListener implements AdapterView.OnItemClickListener {
    final AddReminder reminder;

    ContactSuggestionClickListener(AddReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ContactSuggestionDO suggestion = (ContactSuggestionDO) adapterView.getItemAtPosition(i);
        // A null item at the position leaves the earlier selection unchanged.
        if (suggestion != null) {
            reminder.actionOn = suggestion.getNum();
            reminder.actionOnSecondary = suggestion.getEmail();
            reminder.pendingAction = suggestion.getContactName();
            if (reminder.log.isDebugEnabled())
                reminder.log.debug("selected Number: " + suggestion.getNum() + "&" + suggestion.getEmail());
        }
    }
}
