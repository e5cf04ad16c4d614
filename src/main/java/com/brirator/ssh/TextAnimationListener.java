/*
 * Swaps the service's heading and subheading texts when the fade-in starts, so the new texts fade
 * in rather than replacing the old ones abruptly; the repeat and end callbacks do nothing.
 */
package com.brirator.ssh;

import android.view.animation.Animation;

class TextAnimationListener implements Animation.AnimationListener {
	final BeforeSleepService service;
	final String heading;
	final String subHeading;

	TextAnimationListener(BeforeSleepService service, String heading,
			String subHeading) {
		this.service = service;
		this.heading = heading;
		this.subHeading = subHeading;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		service.headingView.setText(heading);
		service.subHeadingView.setText(subHeading);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
