package com.brirator.animation;

import android.view.View;

/**
 * Callbacks of a {@link FloatingViewDragListener}: asked whether a swipe may dismiss the view, and
 * told when a swipe has dismissed it.
 */
public interface FloatingViewCallback {

    /**
     * @param token the object given to the listener's constructor
     * @return whether the view may be swiped away
     */
    boolean canDismiss(Object token);

    /**
     * Called once the view has been swiped off to either side. The receiver removes the view.
     *
     * @param view  the swiped view
     * @param token the object given to the listener's constructor
     */
    void onDismiss(View view, Object token);
}
