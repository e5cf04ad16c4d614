/*
 * Swaps a new view into the add-reminder content area once an animation finishes.
 */
package com.brirator.activity;

import android.view.View;
import android.view.animation.Animation;

class ViewSwapListener implements Animation.AnimationListener {

	private final AddReminder reminder;
	private final View view;

	ViewSwapListener(AddReminder reminder, View view) {
		this.reminder = reminder;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only at the end, so the outgoing content stays visible for the whole animation. The
		// layout then holds just this view, which slides in from the right.
		reminder.contentLayout.removeAllViews();
		reminder.contentLayout.addView(view);
		reminder.slideInFromRight(reminder.contentLayout);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
