/*
 * Undo handler for a deleted reminder: it reads the position and reminder that DeleteClickListener
 * bundled, restores the reminder's stored status and puts it back into both lists.
 */
package com.brirator.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import com.ralrarix.dataobject.ReminderListDO;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.util.SignalsHelper;
import com.brirator.views.ParcelableCallback;

class UndoDeleteCallback implements ParcelableCallback {

    final ReminderListAdapter adapter;

    UndoDeleteCallback(ReminderListAdapter reminderListAdapter) {
        adapter = reminderListAdapter;
    }

    @Override
    public void onParcelable(Parcelable parcelable) {

        // analytics
        adapter.analyticsTracker.logEvent(adapter.context, "RL: Undo delete");

        // The parcelable must be the Bundle built in DeleteClickListener with the position and
        // lastObject keys.
        Bundle returnedBundle = (Bundle) parcelable;

        int clickedPosition = returnedBundle.getInt("position");

        adapter.lastDeleted = (ReminderListDO) returnedBundle.getParcelable("lastObject");

        ContentWriter.updateReminderStatus(adapter.context,
                SignalsHelper.getUserId(adapter.context), 3, 1,
                adapter.lastDeleted.get_id());

        // insertReminder re-sorts by saved time, so the row is placed by saved time rather than
        // strictly at clickedPosition.
        adapter.insertReminder(clickedPosition, adapter.lastDeleted);
        // Both lists are newest first, so the reminder goes back to the position it was deleted
        // from in each.
        adapter.reminders.add(clickedPosition, adapter.lastDeleted);
    }
}
