/*
 * Reacts to onboarding page changes. It records the selected page on the activity, logs a swipe
 * event, then restyles the screen for that page. Pages 0 and 1 show the Next button with a Skip
 * label, and page 2 hides Next and relabels Skip as Done. Each of these pages also sets its own
 * status-bar and action-bar colors, and the position indicators are rebuilt afterwards.
 */
package com.brirator.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brirator.R;

class OnBoardingPageListener implements ViewPager.OnPageChangeListener {

    final OnBoardingRegister register;

    OnBoardingPageListener(OnBoardingRegister register) {
        this.register = register;
    }

    @Override
    public void onPageSelected(int position) {
        // Kept on the activity so other code can tell which page is showing without asking the
        // pager.
        register.currentPage = position;
        register.analytics.logEvent(register, "Onboarding: Swipe");

        // A position outside 0 to 2 changes neither the buttons nor the colors, but the indicators
        // below are still rebuilt.
        switch (position) {
            case 0:
                register.nextButton.setVisibility(View.VISIBLE);
                register.skipButton.setText(register.getString(R.string.skip));
                register.applyWindowColors(R.color.reminderList_statusBar, R.color.reminderList_actionBar);
                break;
            case 1:
                register.nextButton.setVisibility(View.VISIBLE);
                register.skipButton.setText(register.getString(R.string.skip));
                register.applyWindowColors(R.color.addReminder_statusBar, R.color.addReminder_actionBar);
                break;
            // Last page: the Next button goes away and the Skip button becomes Done, so leaving
            // the flow is the only action left.
            case 2:
                register.applyWindowColors(R.color.settings_statusBar, R.color.settings_actionBar);
                register.nextButton.setVisibility(View.GONE);
                register.skipButton.setText(register.getString(R.string.done));
        }

        // Set the position indicators
        register.buildIndicators();
    }

    /**
     * Scroll callbacks are required by the interface but need no handling here.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
