/*
 * Starts expand or collapse animations on a view and records the latest direction in a static flag
 * shared by all callers. The flag is set as soon as an animation starts, not when it ends.
 */
package com.ralrarix.util;

import android.view.View;
import android.view.animation.Animation;

public class ViewExpander {

    public static boolean isExpanded = false;

    public static void expand(View view) {
        // Before the first layout the parent has no width yet, and the view is measured unbounded.
        int width = ((View) view.getParent()).getWidth();
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The height goes to zero before the view becomes visible, so the view does not appear at
        // full size before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation anim = new ExpandAnimation(view, targetHeight);

        // The duration is the height in dp plus 200 ms; for example, 300 px at density 2 gives 350
        // ms.
        anim.setDuration(((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density)) + 200);
        view.startAnimation(anim);

        isExpanded = true;
    }

    public static void collapse(View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new CollapseAnimation(view, initialHeight);

        anim.setDuration(((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density)) + 200);
        view.startAnimation(anim);

        isExpanded = false;
    }
}
