package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Covers the lock screen with an overlay until the user taps it; the tap stops the service,
 * which takes the overlay down. Nothing in the app starts it.
 */
public class LockScreenService extends Service {

	private WindowManager windowManager;
	private View lockView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				PixelFormat.TRANSLUCENT);
		lockView = new FrameLayout(this);
		lockView.setOnClickListener(new LockScreenStopListener(this));
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(lockView, layoutParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		windowManager.removeView(lockView);
	}
}
