/*
 * Caches the views of one reminder row; actionImage is only set for done rows.
 */
package com.brirator.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ReminderViewHolder {

    public TextView headingText;

    public TextView subHeadingText;

    public ImageView imageView;

    public ImageView actionImage;

}
