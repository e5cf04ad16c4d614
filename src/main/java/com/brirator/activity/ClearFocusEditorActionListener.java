/*
 * When the keyboard's Done action fires, clears focus from the reminder text field and hides the
 * keyboard.
 */
package com.brirator.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ClearFocusEditorActionListener implements TextView.OnEditorActionListener {
    final AddReminder reminder;

    ClearFocusEditorActionListener(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            reminder.reminderEditText.clearFocus();
            reminder.hideKeyboard();
        }
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
