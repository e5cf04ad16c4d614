/*
 * Forwards a click to the add-reminder screen's save routine.
 */
package com.brirator.activity;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final AddReminder reminder;

    SaveClickListener(AddReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onClick(View view) {
        reminder.onClickSave();
    }
}
