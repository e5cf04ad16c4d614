/*
 * Holds the child views of one call-snooze row so getView can rebind them without looking them up
 * again.
 */
package com.brirator.adapters;

import android.widget.Button;
import android.widget.TextView;

import com.brirator.views.CircularImageView;

public class CallSnoozeViewHolder {

    public Button laterButton;

    public Button callButton;

    public TextView headingText;

    public TextView subHeadingText;

    public CircularImageView imageView;
}
