package com.brirator.adapters;

import com.ralrarix.dataobject.ReminderListDO;

import java.util.Comparator;

/**
 * Raw Comparator: every element must be a ReminderListDO, or compare throws ClassCastException.
 */
class SavedTimeComparator implements Comparator {

    final ReminderListAdapter adapter;

    SavedTimeComparator(ReminderListAdapter reminderListAdapter) {
        this.adapter = reminderListAdapter;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        ReminderListDO reminder1 = (ReminderListDO) arg0;
        ReminderListDO reminder2 = (ReminderListDO) arg1;
        return compareSavedTime(reminder1, reminder2);
    }

    /**
     * The most recently saved reminder will be on top(index = 0) and
     * the oldest reminder will be on the last of the list.
     */
    public int compareSavedTime(ReminderListDO reminder1, ReminderListDO reminder2) {
        // Arguments are swapped for newest first. Saved times 200 and 100 give -1, so the 200
        // entry sorts ahead.
        return Long.compare(reminder2.getSavedTime(), reminder1.getSavedTime());
    }
}
