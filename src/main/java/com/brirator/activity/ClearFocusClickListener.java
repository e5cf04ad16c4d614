/*
 * On click, removes focus from the reminder text field and then opens the free-minutes picker.
 */
package com.brirator.activity;

import android.view.View;

class ClearFocusClickListener implements View.OnClickListener {
    final AddReminder reminder;

    ClearFocusClickListener(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View view) {
        reminder.reminderEditText.clearFocus();
        reminder.showFreeMinutesPicker();
    }
}
