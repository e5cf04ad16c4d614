/*
 * Shows one row per pending call-snooze notification and routes the row buttons to helper
 * listeners that call back into this adapter. getView binds the name, time and photo and attaches
 * CallClickListener. bindActions attaches SnoozeClickListener, which either snoozes again through
 * remindLater or, when automatic snooze is off, opens showAutoTurnOffDialog. The listeners read
 * the package-private context, snoozeList and isAutoSnooze fields directly and address rows by the
 * position captured at bind time. Removing the last row finishes the hosting activity, so context
 * must be an Activity.
 */
package com.brirator.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.dataobject.CallSnoozeNotificationDO;
import com.ralrarix.db.ContentDeleter;
import com.ralrarix.util.FontUtil;
import com.brirator.R;
import com.brirator.callsnooze.CallSnoozeManager;
import com.brirator.callsnooze.CallSnoozeNotifications;
import com.brirator.views.CircularImageView;

import java.util.HashMap;
import java.util.List;

public class CallSnoozeAdapter extends ArrayAdapter<CallSnoozeNotificationDO> {

    Context context;

    /**
     * Backing list for the rows. getCount reads it instead of ArrayAdapter's own storage, and
     * removeItem edits it in place, so the caller's list changes too.
     */
    List<CallSnoozeNotificationDO> snoozeList;

    /**
     * Read once in the constructor; later changes to the setting are not seen by bindActions or
     * SnoozeClickListener until a new adapter is built.
     */
    boolean isAutoSnooze;

    private AnalyticsTracker analyticsTracker;

    public CallSnoozeAdapter(Context context, int resource, List<CallSnoozeNotificationDO> list,
            AnalyticsTracker analyticsTracker) {
        super(context, resource);
        this.context = context;
        this.snoozeList = list;
        this.analyticsTracker = analyticsTracker;
        this.isAutoSnooze = CallSnoozeManager.isAutomaticEnabled(this.context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CallSnoozeViewHolder holder;
        // Child views are looked up only for a new row; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.call_snooze_notification_action, parent, false);
            holder = new CallSnoozeViewHolder();
            holder.headingText = (TextView) convertView
                    .findViewById(R.id.callSnoozeNotificationHeadingTextView);

            holder.subHeadingText = (TextView) convertView
                    .findViewById(R.id.callSnoozeNotificationSubHeadingTextView);

            holder.imageView = (CircularImageView) convertView
                    .findViewById(R.id.callSnoozeNotificationImageView);
            holder.callButton = (Button) convertView.findViewById(R.id.callSnoozeNotificationButtonCall);
            holder.laterButton = (Button) convertView
                    .findViewById(R.id.callSnoozeNotificationButtonLater);
            convertView.setTag(holder);
        } else {
            holder = (CallSnoozeViewHolder) convertView.getTag();
        }

        String name = snoozeList.get(position).getName();

        holder.headingText.setText(name);

        holder.subHeadingText.setText(CallSnoozeNotifications.formatSubheadingWithTime(context,
                snoozeList.get(position).getTimeOfCall()));

        holder.imageView.setImageURI(snoozeList.get(position).getImageUri());

        // Listeners are replaced on every bind because a recycled view may have shown another
        // position.
        holder.callButton.setOnClickListener(new CallClickListener(this,
                position));

        bindActions(position, holder);

        return convertView;
    }

    /**
     * Picks the Later button icon from the cached auto-snooze flag and binds its click to a
     * SnoozeClickListener for this position.
     */
    public void bindActions(final int position, CallSnoozeViewHolder holder) {

        Drawable laterDrawable;

        if (isAutoSnooze) {
            laterDrawable = getContext().getResources().getDrawable(R.drawable.club_notification_snooze);
        } else {
            laterDrawable = getContext().getResources().getDrawable(
                    R.drawable.club_notification_snooze_auto_off);
        }

        holder.laterButton.setCompoundDrawablesWithIntrinsicBounds(laterDrawable, null, null, null);

        holder.laterButton.setOnClickListener(new SnoozeClickListener(this,
                position));

    }

    @Override
    public int getCount() {
        return snoozeList.size();
    }

    /**
     * Removes the row, refreshes the list and, once no rows remain, finishes the hosting activity;
     * for example, removing the only row of a one-item list closes the screen.
     */
    public void removeItem(int position) {
        snoozeList.remove(position);

        notifyDataSetChanged();

        if (getCount() == 0) {

            ((Activity) context).finish();
        }
    }

    /**
     * Drops the fired contact id and deletes stored content by the contact id of the row at this
     * position, then shows the welcome tile; the row itself stays in the list.
     */
    public void clearContactSnooze(int position) {

        CallSnoozeManager.removeFiredContactId(context, snoozeList.get(position).getContactId());

        ContentDeleter.deleteByContactId(context, snoozeList.get(position).getContactId());

        CallSnoozeManager.showWelcomeTile(context);
    }

    /**
     * The first argument is the snooze type the listeners pass in. An event is sent only when it
     * is 2 or more, so type 1 builds the map but logs nothing.
     */
    void logAction(int position, String action) {
        HashMap<String, String> eventMap = new HashMap<String, String>();

        eventMap.put("Action", action);

        if (position >= 2) {
            eventMap.put("Type", String.valueOf(position));

            analyticsTracker.logEventWithParams(context, "SS: Clubbed system generated action", eventMap);
        }
    }

    /**
     * Builds a two-button dialog. The turn-it-on button enables automatic snooze and snoozes this
     * contact via LaterOffClickListener, while the okay button only logs and closes it via
     * DismissClickListener.
     */
    final void showAutoTurnOffDialog(String snoozeContactId, int position) {
        Typeface regular = FontUtil.getRegularTypeface(context);
        Typeface bold = FontUtil.getBoldTypeface(context);

        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog_CallSnooze_AutoTurnOff);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_two_button);

        TextView dialogText = (TextView) dialog.findViewById(R.id.customdialogTwoButtonMessageTextView);

        dialogText.setTypeface(regular);

        dialogText.setText(context.getResources().getString(R.string.callSnoozeRemindLaterOff));

        TextView cancelButton = (TextView) dialog
                .findViewById(R.id.customdialogTwoButtonNegativeButton);

        cancelButton.setTypeface(bold);
        cancelButton.setText(context.getString(R.string.turnItOn));
        cancelButton.setOnClickListener(new LaterOffClickListener(this,
                snoozeContactId, position, dialog));

        TextView okButton = (TextView) dialog
                .findViewById(R.id.customdialogTwoButtondialogPositiveButton);
        okButton.setTypeface(bold);
        okButton.setText(context.getString(R.string.okay));
        okButton.setOnClickListener(new DismissClickListener(this,
                dialog));

        // Tapping outside cancels the dialog without logging either choice.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    void logRemindLaterPopup(String action) {
        HashMap<String, String> eventMap = new HashMap<String, String>();

        eventMap.put("Action", action);

        analyticsTracker.logEventWithParams(context, "SS: remind later popup", eventMap);
    }

    public void remindLater(String contactId, int position) {
        // Cleared first: clearing deletes every alert row of the contact, so it would also delete
        // the row autoSnooze writes for the new time.
        clearContactSnooze(position);

        long time = CallSnoozeManager.autoSnooze(context, contactId, true);

        CallSnoozeNotifications.showCallSnoozeLaterNotification(context, time);

        // Row removal comes last because clearContactSnooze reads the entry at position, which
        // removal would shift.
        removeItem(position);
    }
}
