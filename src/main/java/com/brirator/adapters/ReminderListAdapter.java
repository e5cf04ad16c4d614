/*
 * Shows reminders from the items list, choosing a row layout from each reminder's client action
 * and an icon from its reminder type and recurring flag. Done rows get strike-through text and a
 * delete button. DeleteClickListener removes the reminder from items and from the separately set
 * reminders list and offers undo through the MessageBar; UndoDeleteCallback writes it back into
 * both. insertReminder keeps items sorted with the newest saved time first. The context passed in
 * must be an Activity because the MessageBar is built from it.
 */
package com.brirator.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.ReminderListDO;
import com.brirator.R;
import com.brirator.views.MessageBar;
import com.widgets.adapter.RemovableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ReminderListAdapter extends RemovableAdapter {

    private final Logger logger = Logger.getLogger(ReminderListAdapter.class);

    /**
     * Rows actually displayed; getCount, getReminder and removeItem all use this list, not
     * reminders.
     */
    private ArrayList<ReminderListDO> items = new ArrayList<ReminderListDO>();

    Context context;

    /**
     * Must be set through setReminders before any delete or undo, which index into it.
     */
    List<ReminderListDO> reminders;

    MessageBar messageBar;

    AnalyticsTracker analyticsTracker;

    /**
     * getItemViewType returns the client action; -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so
     * margin rows are never recycled.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return getReminder(position);
    };

    /**
     * Position of the last margin row inflated; it is set only when such a view is first created,
     * not on rebinds.
     */
    private int clickedPosition;

    public ReminderListAdapter(Context context, AnalyticsTracker analyticsTracker) {
        this.context = context;
        messageBar = new MessageBar((Activity) context);
        this.analyticsTracker = analyticsTracker;
    }

    public List<ReminderListDO> getReminders() {

        return reminders;
    }

    public void setReminders(List<ReminderListDO> reminderListDOs) {

        this.reminders = reminderListDOs;

    }

    public void hideMessageBar() {
        messageBar.hide();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReminderViewHolder holder;

        // The client action decides the layout: -1 is a margin row, 3 a done row, anything else a
        // normal row.
        int type = getItemViewType(position);

        // Reminder types: 1 time, 2 on call, 3 location, 4 wifi, 5 fixed.
        int reminderType = getReminder(position).getReminderType();

        // Only a recurring value of exactly 1 counts as recurring.
        boolean isRecurring = (getReminder(position).getRecurring() == 1) ? true : false;

        // Views are looked up once per new row and kept in the holder; recycled rows reuse the
        // tag.
        if (convertView == null) {
            holder = new ReminderViewHolder();

            switch (type) {

            case -1:
                convertView = LayoutInflater.from(context).inflate(R.layout.reminder_list_margin,
                        parent, false);
                // A margin row keeps an empty holder since it shows no data.
                clickedPosition = position;
                convertView.setOnClickListener(new ReminderClickListener(this));
                break;

            case 3:
                convertView = LayoutInflater.from(context).inflate(R.layout.reminder_list_row_done,
                        parent, false);

                holder.headingText = (TextView) convertView
                        .findViewById(R.id.reminderListRowDoneTextView);
                holder.subHeadingText = (TextView) convertView
                        .findViewById(R.id.reminderListRowDoneSubTextView);
                holder.imageView = (ImageView) convertView.findViewById(R.id.reminderListRowDoneImage);
                holder.actionImage = (ImageButton) convertView
                        .findViewById(R.id.reminderListRowDoneImageButton);
                break;

            default:
                convertView = LayoutInflater.from(context).inflate(R.layout.reminder_list_row, parent,
                        false);

                holder.headingText = (TextView) convertView.findViewById(R.id.reminderListRowTextView);
                holder.subHeadingText = (TextView) convertView.findViewById(R.id.reminderListRowSubTextView);

                holder.imageView = (ImageView) convertView.findViewById(R.id.reminderListRowImage);
                break;
            }

            convertView.setTag(holder);

        } else {
            holder = (ReminderViewHolder) convertView.getTag();
        }

        switch (type) {

        case -1:
            break;

        case 3:
            holder.headingText.setText(getReminder(position).getReminderText());
            // Replaces the text view's paint flags with strike-through to mark the reminder done.
            holder.headingText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Set first so recurring time and fixed reminders can overwrite it with their
            // mark-done sub text below.
            holder.subHeadingText.setText(getReminder(position).getReminderSubText());

            // Each type except on call has a repeat icon for recurring reminders; unknown types
            // leave whatever icon the recycled view had.
            switch (reminderType) {

            case 1:
                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_time);
                    holder.subHeadingText.setText(getReminder(position)
                            .getReminderSubTextRecurringMarkDone());

                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_listtime);
                }
                break;

            case 2:
                holder.imageView.setImageResource(R.drawable.reminder_listoncall);
                break;

            case 3:

                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_location);

                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_listlocation);
                }
                break;

            case 4:

                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_wifi);

                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_listwifi);
                }
                break;

            case 5:

                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_fixed);
                    holder.subHeadingText.setText(getReminder(position)
                            .getReminderSubTextRecurringMarkDone());
                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_list_fixed);
                }
                break;

            default:
                break;
            }

            /* Restores a deleted reminder when undo is tapped. */
            messageBar.setUndoListener(new UndoDeleteCallback(this));

            // The delete button captures the bound position, which stays valid only until the list
            // changes and the row is rebound.
            holder.actionImage.setOnClickListener(new DeleteClickListener(this,
                    position));

            break;

        default:
            // Normal rows use the same icons as done rows but always show the plain sub text.
            holder.headingText.setText(getReminder(position).getReminderText());
            holder.subHeadingText.setText(getReminder(position).getReminderSubText());

            switch (reminderType) {

            case 1:
                if (isRecurring) {

                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_time);

                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_listtime);
                }
                break;

            case 2:
                holder.imageView.setImageResource(R.drawable.reminder_listoncall);
                break;

            case 3:

                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_location);

                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_listlocation);
                }
                break;

            case 4:

                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_wifi);

                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_listwifi);
                }
                break;

            case 5:

                if (isRecurring) {
                    holder.imageView.setImageResource(R.drawable.reminder_list_repeat_fixed);
                } else {
                    holder.imageView.setImageResource(R.drawable.reminder_list_fixed);
                }
                break;

            default:
                break;
            }
            break;
        }

        return convertView;
    }

    /**
     * Appends and refreshes; a null list is ignored, and the list is not re-sorted.
     */
    public void addReminders(List<ReminderListDO> list) {

        if (list != null) {

            items.addAll(list);
            notifyDataSetChanged();

        }
    }

    public void clearReminders() {
        // Empties only items; reminders and lastDeleted are left as they are.
        items.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Because the list is sorted after adding, position only breaks ties. A reminder ends up
     * ordered by saved time, newest first, and keeps its place only among equal saved times, since
     * Collections.sort is stable. An out-of-range position is logged and the reminder is not
     * added, yet the list still refreshes.
     */
    public void insertReminder(int position, ReminderListDO object) {

        try {
            items.add(position, object);
            sortBySavedTime();
        } catch (Exception exception) {
            logger.error("Exception: ", exception);
        }

        notifyDataSetChanged();
    }

    public ReminderListDO getReminder(int index) {

        return items.get(index);
    };

    @Override
    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    };

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return getReminder(position).getClientAction();
    }

    public int getClickedPosition() {

        return clickedPosition;
    }

    /**
     * Reminder most recently removed by DeleteClickListener or restored by UndoDeleteCallback.
     */
    ReminderListDO lastDeleted;

    /* Sort the list as per 'saved time' field. */
    public void sortBySavedTime() {

        // Sort the list by comparing the saved time of each reminder.
        Collections.sort(items, new SavedTimeComparator(this));
    }

    /**
     * Logs the type with a recurring suffix; for example, type 3 with recurring 1 gives
     * "3_recurring", and with recurring 0 gives "3_non_recurring".
     */
    final void logDelete(int position) {
        HashMap<String, String> eventMap = new HashMap<String, String>();

        eventMap.put("Reminder type",
                getReminder(position).getRecurring() == 1 ? String.valueOf(getReminder(position)
                        .getReminderType())
                        + "_recurring" : String.valueOf(getReminder(position).getReminderType())
                        + "_non_recurring");

        analyticsTracker.logEventWithParams(context, "RL: Delete",
                eventMap);
    }
}
