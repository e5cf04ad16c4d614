package com.brirator.callsnooze;

import com.brirator.animation.Techniques;
import com.brirator.animation.YoYo;

/**
 * Last hide step: the first action button scales out.
 */
class FloatingScaleOutRunnable implements Runnable {
    final CallSnoozeFloatingService service;

    FloatingScaleOutRunnable(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        YoYo.with(Techniques.ScaleOutAnimator).duration(100).withListener(service.hideListener).playOn(service.action1Button);
    }
}
