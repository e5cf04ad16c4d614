package com.brirator.callsnooze;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * End of the show animation: once the main button's pulse is over, it shows a cross, which closes
 * the menu again. playHideAnimation puts the snooze icon back.
 */
class CrossIconListener extends AnimatorListenerAdapter {
    final CallSnoozeFloatingService service;

    CrossIconListener(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        service.mainButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        service.isAnimating = false;
    }
}
