/*
 * Loads contact suggestions in the background onto the add-reminder screen, then posts a runnable
 * to the UI thread that builds and attaches the suggestion adapter.
 */
package com.brirator.activity;

import android.os.AsyncTask;

import com.ralrarix.util.ContactSuggestionLoader2;

class LoadContactsTask extends AsyncTask<String, Void, String> {
    final AddReminder reminder;

    LoadContactsTask(AddReminder addReminder) {
        this.reminder = addReminder;
    }

    @Override
    protected String doInBackground(String... params) {
        return loadContacts(params);
    }

    protected String loadContacts(String... params) {
        try {
            reminder.contactSuggestions = ContactSuggestionLoader2.loadContactSuggestions(reminder);
        } catch (Exception e) {
            reminder.log.error("Exception: " + e);
        }
        // The adapter must be attached on the UI thread, hence the post instead of setting it
        // here.
        reminder.runOnUiThread(new SetAdapterRunnable(this));
        return null;
    }
}
