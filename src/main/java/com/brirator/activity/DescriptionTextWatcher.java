/*
 * Watches the description text. Each change updates the word counter and removes the suggestion
 * adapter. After each change the form is valid only when the text is non-empty, and a short
 * warning toast appears from 100 characters on.
 */
package com.brirator.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.ralrarix.util.DialogHelper;
import com.brirator.R;

class DescriptionTextWatcher implements TextWatcher {
    final AddReminder reminder;

    DescriptionTextWatcher(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        reminder.updateWordCounter(charSequence);
        // Removing the adapter stops the field from showing a suggestion drop-down while this
        // watcher is active.
        reminder.reminderEditText.setAdapter((ArrayAdapter) null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // There is no trim here, so a single space already counts as valid. The toast repeats on
        // every edit while the length is 100 or more, for example at 100 and again at 101.
        if (editable.length() >= 1) {
            reminder.formValid = true;
            reminder.invalidateOptionsMenu();
            if (editable.length() >= 100)
                DialogHelper.showShortToast(reminder, reminder.getResources().getString(R.string.onlyHundredWords));
        } else {
            reminder.formValid = false;
            reminder.invalidateOptionsMenu();
        }
    }
}
