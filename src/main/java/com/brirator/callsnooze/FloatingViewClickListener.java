package com.brirator.callsnooze;

import android.view.View;

import com.ralrarix.util.SharedPrefs;

/**
 * Tap on the floating snooze button: opens the menu of snooze times, or closes it when it is open.
 * The first tap also takes the first-run hint away for good.
 */
class FloatingViewClickListener implements View.OnClickListener {
    final CallSnoozeFloatingService service;

    FloatingViewClickListener(CallSnoozeFloatingService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the menu is still opening or closing.
        if (service.isAnimating) {
            return;
        }
        service.isAnimating = true;

        if (!service.firstActionTaken) {
            service.firstActionTaken = true;
            SharedPrefs.getCallSnoozePrefs(service).edit().putBoolean("isFirstActionTaken", true).commit();
            service.popupText.setVisibility(View.GONE);
        }

        if (service.action1Button.getVisibility() == View.VISIBLE) {
            service.playHideAnimation();
        } else {
            service.playShowAnimation();
        }
    }
}
