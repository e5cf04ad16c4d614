package com.brirator.ssh;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows a control of the before-sleep overlay as its zoom-in animation starts.
 */
class ViewAnimationListener implements Animation.AnimationListener {
	final BeforeSleepService service;
	final View view;

	ViewAnimationListener(BeforeSleepService service, View view) {
		this.service = service;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
