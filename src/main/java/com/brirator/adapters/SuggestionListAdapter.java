/*
 * Grid adapter for app suggestions that groups rows under sticky date headers. getHeaderId turns
 * each item's time into a local day number so items from one day share a header. getHeaderView
 * labels that header with the formatted date, or the today string when it matches the current
 * date. Although generic, every item must be an AtsInstallAppSuggesstionMoreListDO, since rows and
 * headers cast to it. The caller's list is kept, not copied, so changes to it need
 * notifyDataSetChanged.
 */
package com.brirator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.dataobject.AtsInstallAppSuggesstionMoreListDO;
import com.brirator.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A list adapter to display a sticky date header above the normal row views.
 */
public class SuggestionListAdapter<T> extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    protected static final String tag = SuggestionListAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private List<T> items;

    private int headerLayoutResId;

    private int rowLayoutResId;

    private Context context;

    /**
     * Day first, full month name, then year; formatted with the default locale and time zone.
     */
    String dateFormatPattern = "dd,MMMM yyyy";

    /**
     * Shared by getHeaderId and getHeaderView so day grouping and header labels use the same time
     * zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);

    public SuggestionListAdapter(Context context, List<T> items, int headerLayoutResId,
            int rowLayoutResId) {
        // The inflater comes from this context, which is also kept for the today string.
        initialize(context, items, headerLayoutResId, rowLayoutResId);
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Adding the formatter's zone offset and dividing by 86,400,000 ms counts whole local days since
     * the epoch, so in UTC a time of 90,000,000 gives header id 1, as does 100,000,000.
     */
    @Override
    public long getHeaderId(int position) {
        // Items of the same day share one header.
        long time = ((AtsInstallAppSuggesstionMoreListDO) getItem(position)).getTime();
        return (time + dateFormat.getTimeZone().getOffset(time)) / (24 * 3600 * 1000);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            // Header views are inflated once, and their text view is cached in a HeaderHolder tag.
            convertView = inflater.inflate(headerLayoutResId, parent, false);
            holder = new HeaderHolder(this);
            holder.headerText = (TextView) convertView
                    .findViewById(R.id.atsInstallAppSugesstionListHeaderTextView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        AtsInstallAppSuggesstionMoreListDO model = (AtsInstallAppSuggesstionMoreListDO) getItem(position);

        String headerTextDate = dateFormat.format(model.getTime());

        CharSequence headerText = headerTextDate;

        // Today's date goes through the same format, so the comparison is on whole local dates.
        String dateToday = dateFormat.format(System.currentTimeMillis());

        // For an item saved earlier today both strings match and the header reads the today
        // string; yesterday's items keep their date text.
        if (headerText.equals(dateToday)) {
            headerText = context.getString(R.string.today);
        }

        holder.headerText.setText(headerText);

        return convertView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            // Row views are inflated once, and their name text and icon are cached in a RowHolder
            // tag.
            convertView = inflater.inflate(rowLayoutResId, parent, false);
            holder = new RowHolder(this);
            holder.headerText = (TextView) convertView
                    .findViewById(R.id.atsInstallAppSugesstionListRowHeaderTextView);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.atsInstallAppSuggestionListRowViewImageView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        T item = getItem(position);

        // Throws ClassCastException if the list holds any other type.
        AtsInstallAppSuggesstionMoreListDO model = (AtsInstallAppSuggesstionMoreListDO) item;

        if (item instanceof CharSequence) {

            holder.headerText.setText(model.getName());
        } else {
            holder.headerText.setText(model.getName());
        }
        // The icon is set from the item's URI on every bind.
        holder.imageView.setImageURI(model.getUri());

        return convertView;
    }

    @SuppressWarnings("unchecked")
    private void initialize(Context context, List<T> items, int headerLayoutResId, int rowLayoutResId) {
        // Keeps the caller's list itself, so its changes show after notifyDataSetChanged.
        this.items = items;
        this.headerLayoutResId = headerLayoutResId;
        this.rowLayoutResId = rowLayoutResId;
        inflater = LayoutInflater.from(context);
    }
}
