package com.widgets.adapter;

import com.nhaarman.listviewanimations.ArrayAdapter;

/**
 * A list adapter whose rows can be removed by position, e.g. after a swipe-to-dismiss or a
 * delete button. The subclass removes the row from its data and refreshes the list. It is a
 * ListViewAnimations ArrayAdapter, so a SwipeDismissAdapter around it hears each refresh and
 * knows how many rows can be swiped.
 */
public abstract class RemovableAdapter extends ArrayAdapter<Object> {

	public abstract void removeItem(int position);
}
