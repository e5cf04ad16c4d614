package com.brirator.animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Ends a swipe of a {@link FloatingViewDragListener}: once the view has slid out, the listener
 * reports the dismissal.
 */
class SwipeOutListener extends AnimatorListenerAdapter {
    final FloatingViewDragListener listener;

    SwipeOutListener(FloatingViewDragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.performDismiss();
    }
}
