package com.brirator.callsnooze;

import com.brirator.animation.Techniques;
import com.brirator.animation.YoYo;

/**
 * Second show step: the middle action button scales in.
 */
class ShowMenuRunnable implements Runnable {
    final CallSnoozeFloatingService service;

    ShowMenuRunnable(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        YoYo.with(Techniques.ScaleAnimator).duration(100).withListener(service.showListener).playOn(service.action2Button);
    }
}
