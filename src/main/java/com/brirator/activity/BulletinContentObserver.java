/*
 * Watches a content source and, on each change, starts a background task that reloads the home
 * screen tiles on the main thread.
 */
package com.brirator.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

class BulletinContentObserver extends ContentObserver {
    final Home home;

    public BulletinContentObserver(Home home) {
        // With a main-looper Handler, onChange runs on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.home = home;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returning true also delivers change notifications that this observer itself caused.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (home.logger.isDebugEnabled())
            home.logger.debug("m inside BulletinContentObserver has done something awesome ");
        // A new task is created for each change because an AsyncTask instance can run only once.
        new LoadTilesTask(home).execute();
    }
}
