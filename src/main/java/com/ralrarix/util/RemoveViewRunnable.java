package com.ralrarix.util;

import android.view.View;
import android.view.WindowManager;

final class RemoveViewRunnable implements Runnable {

	final WindowManager windowManager;
	
	final View view;
	
	RemoveViewRunnable(WindowManager windowManager, View view) {
		
		this.windowManager = windowManager;
		this.view = view;
		
	}
	
	
	@Override
	public void run() {
		
		if(windowManager != null && view != null) {
			
			windowManager.removeView(view);
			
		}
		
	}

}
