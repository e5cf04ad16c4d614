/*
 * Does background startup work for the splash screen. It starts the main service through the alarm
 * scheduler, deletes bulletin rows of social type 3 that are at least one day old, and imports
 * call logs on the first session.
 */
package com.brirator.activity;

import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.ralrarix.alarms.AlarmScheduler;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.util.CallLogImporter;
import com.ralrarix.util.SignalsHelper;

class SplashCleanupTask extends AsyncTask<Integer, Void, Integer> {
    final SplashScreen splash;

    SplashCleanupTask(SplashScreen splash) {
        this.splash = splash;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return cleanUp(params);
    }

    protected Integer cleanUp(Integer... params) {
        new AlarmScheduler(splash).startMainService();
        // For example, at 90000000 ms the cutoff is 90000000 - 86400000 = 3600000, and rows with a
        // Date at or below it are removed.
        long oneDayBefore = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        String oneDayBefore2 = String.valueOf(oneDayBefore);
        // Drops entries of social type 3 older than one day
        splash.getContentResolver().delete(BulletinColumns.contentUri, "Date <= " + oneDayBefore2 +
                " AND SocialType = 3 ", null);

        int sessionCount = SignalsHelper.getSessionCount(splash);
        // A count of 0 or 1 triggers the import.
        if (sessionCount <= 1)
            CallLogImporter.syncCallLogs(splash);

        return null;
    }
}
