/*
 * Runnable that restyles the text views found under a root view group with the typeface and text
 * color from its LayoutFactory. It asks the factory for the candidate views, checks each one
 * before casting, and applies both settings. Any exception thrown during this ends the loop and is
 * ignored, so views after the failing one keep their old style.
 */
package com.brirator.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.R;

import java.util.List;

class TextStyleApplier implements Runnable {

    private final LayoutFactory styler;
    private final ViewGroup root;

    TextStyleApplier(LayoutFactory styler, ViewGroup root) {
        this.styler = styler;
        this.root = root;
    }

    @Override
    public void run() {
        try {
            List<View> textViews = styler.findTextViews(root);
            for (int i = 0; i < textViews.size(); i++) {
                View view = textViews.get(i);
                // findTextViews returns plain Views, so anything that is not a TextView is skipped
                // instead of being cast.
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTypeface(styler.typeface);
                    // The color is looked up from resources through the factory's Context for each
                    // view.
                    tv.setTextColor(styler.context.getResources().getColor(R.color.shifu_text));
                }
            }
        } catch (Exception ignore) {
        }
    }

}
