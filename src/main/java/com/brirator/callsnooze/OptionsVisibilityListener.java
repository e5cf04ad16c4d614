package com.brirator.callsnooze;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Show step of the floating menu: the first and the last action button appear as they start to
 * scale in.
 */
class OptionsVisibilityListener extends AnimatorListenerAdapter {
    final CallSnoozeFloatingService service;

    OptionsVisibilityListener(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
    }
}
