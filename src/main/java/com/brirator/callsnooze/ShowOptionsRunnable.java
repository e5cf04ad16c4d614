package com.brirator.callsnooze;

import com.brirator.animation.Techniques;
import com.brirator.animation.YoYo;

/**
 * Third show step: the last action button scales in.
 */
class ShowOptionsRunnable implements Runnable {
    final CallSnoozeFloatingService service;

    ShowOptionsRunnable(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        YoYo.with(Techniques.ScaleAnimator).duration(100).withListener(service.scaleListener).playOn(service.action3Button);
    }
}
