package com.widgets.adapter;

import android.widget.BaseAdapter;

/**
 * A list adapter whose rows can be removed by position, e.g. after a swipe-to-dismiss or a
 * delete button. The subclass removes the row from its data and refreshes the list.
 */
public abstract class RemovableAdapter extends BaseAdapter {

	public abstract void removeItem(int position);
}
