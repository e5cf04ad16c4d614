/*
 * Asks a server whether a push id belongs to a user with several devices and, on success, records
 * that and turns on the ATS install flag. The context and push id given at construction are kept
 * for checkMultipleDevices, while enableAts is static and can be called on its own.
 */
package com.ralrarix.util.ats;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.util.SharedPrefs;
import com.ralrarix.util.SignalsHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class AppInitializer {
    private static final Logger log = Logger.getLogger(AppInitializer.class);

    public AppInitializer(Context context, int pushId) {
        this.context = context;
        this.pushId = pushId;
    }

    private Context context;
    private int pushId;

    public void checkMultipleDevices() {

        // Fetches only when SignalsHelper reports no multiple devices and the last two digits of
        // pushId exceed 1. For example, 1234 gives 34 and fetches, 1201 and 1300 do not, and a
        // negative id never does.
        if (!SignalsHelper.hasMultipleDevices(context) && pushId % 100 > 1) {
            fetchMultipleDevices(pushId);
        }
    }

    private void fetchMultipleDevices(int pushId) {

        HttpGet getMultipleDevices = new HttpGet("http://api.example:8080/server/rest/v4/multidevicepush/" + pushId);
        HttpClient hc = new DefaultHttpClient();

        try {
            HttpResponse response = hc.execute(getMultipleDevices);
            int statusCode = response.getStatusLine().getStatusCode();
            if (log.isDebugEnabled()) {
                log.debug("Ats Multiple device get " + statusCode);
            }
            // Only a 200 status records the multiple-device flag. Other statuses and any exception
            // leave prefs untouched, and the finally block shuts down the client created for this
            // call.
            if (statusCode == 200) {

                SharedPreferences.Editor ed = SharedPrefs.getUserPrefs(context).edit();
                ed.putBoolean("isUserHasMultipleDevice", true);
                ed.commit();

                AppInitializer.enableAts(context);
            }
        } catch (Exception e) {
            return;
        } finally {
            hc.getConnectionManager().shutdown();
        }
    }

    public static void enableAts(Context context) {

        if (ServerUrls.isAtsInstallEnabled(context)) {

            log.info("Ats already enable hence no need to reEnable");
            AnalyticsTracker atsTracker = new AnalyticsTracker();
            atsTracker.startSession(context);
            atsTracker.logEvent(context, "ATS: Enabled on device");
            atsTracker.endSession(context);
        } else {

            SharedPreferences.Editor atsEd = SharedPrefs.getAtsPrefs(context).edit();
            atsEd.putBoolean("isAtsInstallEnable", true);
            atsEd.commit();
        }
    }
}
