/*
 * Next-button handler for the onboarding pager that logs an analytics event and moves forward one
 * page with a smooth scroll.
 */
package com.brirator.activity;

import android.view.View;

class OnBoardingNextListener implements View.OnClickListener {

    final OnBoardingRegister register;

    OnBoardingNextListener(OnBoardingRegister register) {
        this.register = register;
    }

    @Override
    public void onClick(View v) {
        register.analytics.logEvent(register, "Onboarding: Next");

        // Navigate to next page
        int page = register.viewPager.getCurrentItem();
        // Pages 0 to 2 advance, so page 2 moves to 3. At page 3 or beyond the click only logs the
        // event.
        if (page < 3) {
            register.viewPager.setCurrentItem(++page, true);
        }
    }
}
