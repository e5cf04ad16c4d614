/*
 * On each start, writes two type-31 status rows and then runs the user-presence logic. That logic
 * stores the current time and, after a gap of more than four hours, may start the morning greeting
 * and wake the sleeping main service. Shared preferences carry state between starts: the last
 * context id, the last presence time and the sleeping flag. The service returns START_STICKY and
 * stops itself only when recording finishes without an exception.
 */
package com.ralrarix.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.one.Service.MainServiceAlwaysActive;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;
import com.ralrarix.util.TimeStamper;
import com.brirator.ssh.SleepSchedule;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class ActionReadLaunchAppService extends Service {

    private final Logger logger = Logger.getLogger(ActionReadLaunchAppService.class);
    private TimeStamper deviceInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceInfo = new TimeStamper();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system recreates the service, a null intent does no harm because onStartCommand
        // never reads it.
        recordLaunchContext();
        return START_STICKY;
    }

    /**
     * Insert data into intent tables.
     */
    private void recordLaunchContext() {
        try {
            // The first row has status 1 and "NA". The second carries the saved context id in the
            // status column and the battery level as text.
            ContentWriter.insertIntentStatus(this, 31, deviceInfo.formatDate(), deviceInfo.formatTime(),
                    1, "NA", SignalsHelper.getPhaseType(this));

            SharedPreferences prefs = SharedPrefs.getLastLocationPrefs(
                    ActionReadLaunchAppService.this);
            // 0 when no context id has been saved yet.
            int contextId = prefs.getInt("lastContextId", 0);
            ContentWriter.insertIntentStatus(this, 31,
                    deviceInfo.formatDate(), deviceInfo.formatTime(), contextId,
                    String.valueOf(SignalsHelper.getBatteryLevel(this)), SignalsHelper.getPhaseType(this));

            handleUserPresent();
            // Reached only when every step above succeeds. An exception goes to the log and leaves
            // the service started.
            stopSelf();
        } catch (Exception e) {
            logger.error("Excpetion: ", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("Service Destory");
    }

    /**
     * Records the time the user was last present; after more than
     * four hours away, greets in the morning and wakes the sleeping service.
     */
    private void handleUserPresent() {
        SharedPreferences spreft = SharedPrefs.getIntentMapPrefs(this);
        // 0 means no presence time has been stored yet, so the first call only records one and
        // skips the greeting and the wake-up.
        final long lastBlob = spreft.getLong("lastUserPresentTime", 0);
        long elapsedTimeForBlob = System.currentTimeMillis() - lastBlob;
        // 4 * 3600000 is 14,400,000 ms, well within int range. Example: last present at 22:00 and
        // now 07:30 gives 9.5 hours, so both steps can run. The greeting also needs the AM half of
        // the local day and the weather setting, which defaults to on.
        if (lastBlob != 0 && elapsedTimeForBlob > 4 * 3600000) {
            Calendar calendar = Calendar.getInstance();
            int timeOfTheDay = calendar.get(Calendar.AM_PM);
            if (timeOfTheDay == Calendar.AM
                    && SignalsHelper.getSettingBoolean(ActionReadLaunchAppService.this,
                    "isWeatherEnable", true)) {

                startService(new Intent(ActionReadLaunchAppService.this, WishMorning.class));
            }
            wakeSleepingService(elapsedTimeForBlob);
        }
        // Written after the check on every call, so the gap is always measured from this service's
        // previous start.
        spreft.edit().putLong("lastUserPresentTime", System.currentTimeMillis()).commit();

        // Independent of the four-hour gap; this check runs on every start.
        if (SleepSchedule.isAfterSleepTime(this)) {
            AnalyticsTracker tracker = new AnalyticsTracker();
            tracker.startSession(this);
            tracker.logEvent(this, "SSH: screen on after sleep time");
            tracker.endSession(this);
        }
    }

    /**
     * Remove the user sleeping flag and
     * restart MainServiceAlwaysActive.
     */
    private void wakeSleepingService(long elapsedTimeForBlob) {
        SharedPreferences prefs = SharedPrefs.getSshContentPrefs(this);
        // The flag is cleared before the restart, so a later call finds it false and leaves the
        // service alone.
        if (prefs.getBoolean("isUserSleeping", false)) {
            prefs.edit().putBoolean("isUserSleeping", false).commit();
            stopService(new Intent(this, MainServiceAlwaysActive.class));
            startService(new Intent(this, MainServiceAlwaysActive.class));
        }
    }
}
