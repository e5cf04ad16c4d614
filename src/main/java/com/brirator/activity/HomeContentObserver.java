/*
 * Content observer for the Home screen. On every change notification it receives, including ones
 * the app caused itself, it logs at debug level and starts a new LoadTilesTask for that screen.
 */
package com.brirator.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

class HomeContentObserver extends ContentObserver {

    private final Home home;

    public HomeContentObserver(Home home) {
        // With a main-looper Handler, onChange runs on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.home = home;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returning true lets change notifications caused by this app's own writes reach onChange
        // too.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (home.logger.isDebugEnabled()) {
            home.logger.debug("m inside content observer has done something awesome ");
        }

        // A fresh task is made for each change, because an AsyncTask can run only once.
        new LoadTilesTask(home).execute(0);
    }

}
