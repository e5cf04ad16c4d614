/*
 * Responds to a change of reminder type in the add-reminder radio group. Each branch runs the same
 * four steps in this order: set up the text watcher, call the matching tap handler on AddReminder,
 * hide the keyboard, and rebuild the options menu. Only the buddy option swaps the text watcher
 * instead of attaching it.
 */
package com.brirator.activity;

import android.widget.RadioGroup;

import com.brirator.R;

class ReminderTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final AddReminder reminder;

    ReminderTypeChangeListener(AddReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is a view id. It is -1 when the group is cleared, and that or any unknown id
        // falls to default and does nothing.
        switch (checkedId) {
            case R.id.addReminderTimeRadioButton:
                reminder.attachTextWatcher();
                reminder.onFreeTimeTap();
                reminder.hideKeyboard();
                // Rebuilds the options menu after the type handler has run, so the menu reflects
                // the newly chosen type.
                reminder.invalidateOptionsMenu();
                break;

            case R.id.addReminderFixedTimeRadioButton:
                reminder.attachTextWatcher();
                reminder.onCalendarTap();
                reminder.hideKeyboard();
                reminder.invalidateOptionsMenu();
                break;

            case R.id.addReminderBuddyRadioButton:
                reminder.swapTextWatcher();
                reminder.onBuddyTap();
                reminder.hideKeyboard();
                reminder.invalidateOptionsMenu();
                break;

            case R.id.addReminderNetworkRadioButton:
                reminder.attachTextWatcher();
                reminder.onWifiTap();
                reminder.hideKeyboard();
                reminder.invalidateOptionsMenu();
                break;

            case R.id.addReminderLocationRadioButton:
                reminder.attachTextWatcher();
                reminder.onLocationTap();
                reminder.hideKeyboard();
                reminder.invalidateOptionsMenu();
                break;

            default:
                break;
        }
    }

}
