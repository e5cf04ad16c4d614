package com.brirator.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrarix.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflater factory for Home: the menu item views are built by reflection and, once laid out,
 * their texts get the app typeface and text colour (see TextStyleApplier). Every other view is
 * left to the default inflation.
 */
class LayoutFactory implements LayoutInflater.Factory {

    final Context context;
    final Typeface typeface;

    LayoutFactory(Home home) {
        this.context = home;
        this.typeface = FontUtil.getRegularTypeface(home);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (!name.startsWith("com.android.internal.view.menu.")) {
            return null;
        }
        try {
            View view = context.getClassLoader().loadClass(name).asSubclass(View.class)
                    .getConstructor(Home.reflectionParamTypes).newInstance(context, attrs);
            if (view instanceof ViewGroup) {
                new Handler().post(new TextStyleApplier(this, (ViewGroup) view));
            }
            return view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns every TextView below root, at any depth.
     */
    List<View> findTextViews(ViewGroup root) {
        List<View> textViews = new ArrayList<View>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                textViews.add(child);
            } else if (child instanceof ViewGroup) {
                textViews.addAll(findTextViews((ViewGroup) child));
            }
        }
        return textViews;
    }
}
