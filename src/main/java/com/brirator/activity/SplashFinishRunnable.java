/*
 * Finishes the splash screen and then asks it to go on to the next screen.
 */
package com.brirator.activity;

class SplashFinishRunnable implements Runnable {
    final SplashScreen splashScreen;

    SplashFinishRunnable(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        splashScreen.finish();
        splashScreen.navigateNext();
    }
}
