/*
 * Stand-in for Google Play services' PlusOneButton, a view usable from a layout. There is no
 * Google+ here: it shows "+1", and once initialize() has given it a URL a click opens that URL
 * (for a result, with the given request code) after the click listeners have run.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

    private String url;
    private int activityRequestCode;

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (url != null) {
            ((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    activityRequestCode);
            handled = true;
        }
        return handled;
    }
}
