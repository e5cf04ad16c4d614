package com.brirator.callsnooze;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Show step of the floating menu: the middle action button appears as it starts to scale in.
 */
class MenuVisibilityListener extends AnimatorListenerAdapter {
    final CallSnoozeFloatingService service;

    MenuVisibilityListener(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
    }
}
