package com.brirator.callsnooze;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Hide step of the floating menu: an action button that has scaled out is made invisible. Once all
 * three are hidden the menu animation is over.
 */
class OverlayVisibilityListener extends AnimatorListenerAdapter {
    final CallSnoozeFloatingService service;

    OverlayVisibilityListener(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.INVISIBLE);
        service.isAnimating = service.action1Button.getVisibility() == View.VISIBLE
                || service.action2Button.getVisibility() == View.VISIBLE
                || service.action3Button.getVisibility() == View.VISIBLE;
    }
}
