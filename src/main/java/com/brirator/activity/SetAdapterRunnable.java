/*
 * Runs on the UI thread after contacts load. It wraps the loaded suggestions in a one-line
 * drop-down adapter and attaches it to the reminder field.
 */
package com.brirator.activity;

import com.ralrarix.util.ContactSuggestionAdapter2;

class SetAdapterRunnable implements Runnable {
    final LoadContactsTask task;

    SetAdapterRunnable(LoadContactsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Also stored on the screen, so the text watcher can restore this same adapter later.
        task.reminder.suggestionAdapter = new ContactSuggestionAdapter2(task.reminder.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, task.reminder.contactSuggestions);
        task.reminder.reminderEditText.setAdapter(task.reminder.suggestionAdapter);
    }
}
