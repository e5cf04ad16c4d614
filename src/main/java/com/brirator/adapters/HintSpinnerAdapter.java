/*
 * Spinner adapter whose last added item is hidden from the list and shown as hint text when the
 * spinner sits on that index.
 */
package com.brirator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.brirator.R;

public class HintSpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter {

    private int layoutResId;

    private Context context;

    private boolean hintEnabled;

    public HintSpinnerAdapter(Context context, int layoutId, boolean hint) {
        super(context, layoutId);
        this.hintEnabled = hint;
        this.layoutResId = layoutId;

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);

        TextView textView = (TextView) view.findViewById(R.id.spinnerTextView);

        // With items A, B and Hint, getCount is 2, so positions 0 and 1 show text and position 2
        // shows Hint as a hint with empty text.
        if (position == getCount() && hintEnabled) {

            textView.setText("");
            textView.setHint(getItem(getCount())); // "Hint to be displayed"
        } else {
            textView.setText(getItem(position));
        }

        return view;
    }

    @Override
    public int getCount() {
        // Requires the hint to be added last; with no items this returns -1.
        return super.getCount() - 1; // don't display last item. It is used as
                                     // hint.
    }

}
