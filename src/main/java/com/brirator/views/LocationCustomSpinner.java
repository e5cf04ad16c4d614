package com.brirator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class LocationCustomSpinner extends Spinner {

	public LocationCustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setSelection(int position) {
	    // Read before super.setSelection, which changes the selected position.
	    boolean sameSelected = position == getSelectedItemPosition();
	    super.setSelection(position);
	    // A listener must be set, or re-selecting the current position throws
	    // NullPointerException.
	    if (sameSelected) {
	        // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
	        getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
	    }
	}

}
