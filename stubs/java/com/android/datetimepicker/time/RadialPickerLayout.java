/*
 * Stand-in for the AOSP datetimepicker library's RadialPickerLayout (its clock-face time picker
 * view): here the framework's TimePicker, which the stand-in TimePickerDialog shows.
 */
package com.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
