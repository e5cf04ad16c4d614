/*
 * When an animation ends, replaces everything in the add-reminder content layout with the given
 * view and slides the layout in from the left.
 */
package com.brirator.activity;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {
    final AddReminder reminder;
    final View view;

    ViewAnimationListener(AddReminder reminder, View view) {
        this.reminder = reminder;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first leaves the given view as the only child and detaches it if it was already
        // in this layout, since adding a view that has a parent throws.
        reminder.contentLayout.removeAllViews();
        reminder.contentLayout.addView(view);
        reminder.slideInFromLeft(reminder.contentLayout);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
