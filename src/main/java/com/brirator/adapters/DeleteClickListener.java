/*
 * Deletes a done reminder at the captured position. It logs the deletion, keeps the reminder as
 * lastDeleted, offers undo with the position and reminder bundled, marks the reminder in storage,
 * then drops it from both lists.
 */
package com.brirator.adapters;

import android.os.Bundle;
import android.view.View;

import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.brirator.R;

class DeleteClickListener implements View.OnClickListener {

    final ReminderListAdapter adapter;

    final int position;

    DeleteClickListener(ReminderListAdapter reminderListAdapter, int i) {
        this.adapter = reminderListAdapter;
        this.position = i;

    }

    @Override
    public void onClick(View v) {

        int j = position;

        // Logged before removal because logDelete reads the reminder at this index.
        adapter.logDelete(j);

        adapter.lastDeleted = adapter.getReminder(j);

        Bundle sendBundle = new Bundle();
        sendBundle.putInt("position", position);
        sendBundle.putParcelable("lastObject", adapter.lastDeleted);

        adapter.messageBar.show(adapter.context.getString(R.string.reminderDeleted),
                adapter.context.getString(R.string.undo), 0, sendBundle);

        ContentWriter.updateReminderStatus(adapter.context,
                SignalsHelper.getUserId(adapter.context), 4, 1, adapter
                        .getReminder(j).get_id());

        // Assumes reminders lists the same reminders in the same order as the displayed items,
        // since one index removes from both.
        adapter.reminders.remove(position);
        adapter.removeItem(position);

    }
}
