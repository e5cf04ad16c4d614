/*
 * Watches the reminder text. It updates the word counter, keeps or drops a chosen contact, and
 * marks the form valid only when the text has non-blank content. Each validity change refreshes
 * the options menu.
 */
package com.brirator.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

class ContactSearchTextWatcher implements TextWatcher {
    final AddReminder reminder;

    ContactSearchTextWatcher(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        reminder.updateWordCounter(charSequence);
        String str = charSequence.toString();
        // pendingAction holds a chosen contact name. While the text still contains that name, the
        // suggestion list is switched off. Once the name is edited away, the contact's number and
        // email are cleared and suggestions return.
        if (reminder.pendingAction != null) {
            if (str.contains(reminder.pendingAction))
                reminder.reminderEditText.setAdapter((ArrayAdapter) null);
            else {
                reminder.pendingAction = null;
                reminder.actionOn = null;
                reminder.actionOnSecondary = null;
                if (reminder.suggestionAdapter != null)
                    reminder.reminderEditText.setAdapter(reminder.suggestionAdapter);
                else if (reminder.reminderEditText.getAdapter() == null)
                    reminder.reminderEditText.setAdapter(reminder.suggestionAdapter);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming makes whitespace-only text count as empty; for example, three spaces give
        // length zero and formValid false.
        if (editable.toString().trim().length() > 0) {
            reminder.formValid = true;
            reminder.invalidateOptionsMenu();
        } else {
            reminder.formValid = false;
            reminder.invalidateOptionsMenu();
        }
    }
}
