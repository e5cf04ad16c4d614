package com.brirator.callsnooze;

import com.brirator.animation.Techniques;
import com.brirator.animation.YoYo;

/**
 * Second hide step: the middle action button scales out.
 */
class HideMenuRunnable implements Runnable {
    final CallSnoozeFloatingService service;

    HideMenuRunnable(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        YoYo.with(Techniques.ScaleOutAnimator).duration(100).withListener(service.hideListener).playOn(service.action2Button);
    }
}
