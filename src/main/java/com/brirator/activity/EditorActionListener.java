/*
 * Hides the keyboard when the Done editor action fires, without consuming the event.
 */
package com.brirator.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final AddReminder reminder;

    EditorActionListener(AddReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) reminder.hideKeyboard();
        // False lets the text view still apply its default handling for the action.
        return false;
    }
}
