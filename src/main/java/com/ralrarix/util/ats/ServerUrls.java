/*
 * Static helpers for the ATS feature, keyed on flags in the ATS shared preferences.
 * syncAtsSuggestions first checks shouldSyncAts, which needs the isAtsInstallEnable flag and a
 * suitable network. It then replaces the stored ATS bulletin with one built from the suggestions
 * JSON and may post a notification through showAtsNotification. The other helpers read or set
 * single flags, delete suggestion rows for a package, or scale an icon size.
 */
package com.ralrarix.util.ats;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrarix.analytics.AnalyticsTracker;
import com.ralrarix.db.AtsAppSuggestionColumns;
import com.ralrarix.db.BulletinColumns;
import com.ralrarix.db.ContentWriter;
import com.ralrarix.network.NetworkChecker;
import com.ralrarix.notification.NotificationHelper2;
import com.ralrarix.util.FontUtil;
import com.ralrarix.util.SharedPrefs;
import com.brirator.R;
import com.brirator.activity.AtsInstallAppSuggestionMoreList;
import com.brirator.activity.SplashScreen;
import com.brirator.widget.AtsSuggestionsReader;

import java.util.HashMap;

public class ServerUrls {

    public static void syncAtsSuggestions(Context context, boolean isNotificationNeeded) {

        if (shouldSyncAts(context)) {
            // The old bulletin is deleted before the JSON is read, so a null or empty result
            // leaves no ATS bulletin at all.
            context.getContentResolver().delete(BulletinColumns.contentUri, "SocialType = 9", null);

            String jsonString = AtsSuggestionsReader.loadSuggestionsJson(context);
            if (jsonString != null && jsonString.length() > 0) {
                HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                AnalyticsTracker tracker = new AnalyticsTracker();
                paramsHashMap.put("Type", String.valueOf(jsonString.length() < 0));
                tracker.startSession(context);
                tracker.logEventWithParams(context, "ATS: Data calculated", paramsHashMap);
                tracker.endSession(context);
                String deviceName;
                // When the device has changed, it is named by the generic other-devices string
                // rather than by the last device's name.
                if (AtsSuggestionsReader.deviceChanged) {

                    deviceName = context.getString(R.string.otherDevices);
                } else
                    deviceName = AtsSuggestionsReader.lastDeviceName;
                System.out.println("Ats Device Name : " + deviceName);
                String message = context.getString(R.string.newApplicationInstalledOn) + " '" + deviceName + "'." + context.getString(R.string.downloadHere);

                // The 9 passed first here is the same value the delete above uses in its
                // SocialType selection.
                ContentWriter.insertBulletin(context, 9, deviceName, 1, AtsSuggestionsReader.latestTime, jsonString,
                                null, message, 5, null, 0);

                // Notifies only when a recent suggestion exists and the caller asked for it. The
                // first notification asks the user to activate ATS and opens the splash screen;
                // later ones carry the install message and open the suggestion list.
                if (AtsSuggestionsReader.hasRecentSuggestion && isNotificationNeeded) {

                    SharedPreferences atsPrefs = SharedPrefs.getAtsPrefs(context);
                    boolean hasShownFirstNotification = atsPrefs.getBoolean("isAtsNotificationShownFirstTime", false);
                    if (hasShownFirstNotification) {

                        showAtsNotification(context, message, context.getString(R.string.shifuReminder), AtsInstallAppSuggestionMoreList.class, "ats");
                    } else {

                        showAtsNotification(context, context.getString(R.string.atsNotificationActivate), context
                                        .getString(R.string.notificationActivate), SplashScreen.class, "ats Activated");
                        // The flag is set only after the activation notification is shown, so that
                        // notice appears once per prefs store unless the prefs are cleared.
                        atsPrefs.edit().putBoolean("isAtsNotificationShownFirstTime", true).commit();
                    }
                }
            }
        }
    }

    public static void showAtsNotification(Context context, String message, String notificationHeader, Class<?> referenceClass, String eventtype) {
        NotificationHelper2 notificationHelper2 = new NotificationHelper2();
        Intent intent = new Intent(context, referenceClass);
        intent.putExtra("Notification: Click", true);
        intent.putExtra("Action", eventtype);
        // The same id also serves as the PendingIntent request code. With FLAG_UPDATE_CURRENT, a
        // pending intent for the same activity and id is reused, with its extras replaced by
        // these.
        int ATS_NOTIFICATION_ID = 51000;
        notificationHelper2.showNotificationWithIntent(context, message, notificationHeader, ATS_NOTIFICATION_ID,
                        R.drawable.notification_bar_ats,
                        PendingIntent.getActivity(context, ATS_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), eventtype);

    }

    public static boolean isAtsInstallEnabled(Context context) {

        SharedPreferences atsPrefs = SharedPrefs.getAtsPrefs(context);

        // Returns the isAtsInstallEnable flag, which AppInitializer.enableAts sets to true; it is
        // false if never written.
        boolean isAtsInstallDisabled = atsPrefs.getBoolean("isAtsInstallEnable", false);
        return isAtsInstallDisabled;
    }

    public static boolean deleteAtsPackage(Context context, String packageName) {

        ContentResolver contentResolver = context.getContentResolver();
        // Only rows whose package name equals packageName are deleted.
        int deleteItemCount = contentResolver.delete(AtsAppSuggestionColumns.contentUri, "package_name = ? ",
                        new String[] {
                            packageName});

        // Returns true when at least one matching row was deleted; zero matches returns false.
        if (deleteItemCount > 0)
            return true;

        return false;
    }

    public static int getIconSize(Context context) {
        // The cast truncates toward zero, so a scale factor of 1.5 gives 82, not 83.
        return (int) (55 * FontUtil.getScaleFactor(context));
    }

    public static boolean shouldSyncAts(Context context) {

        boolean shouldSync;
        SharedPreferences atsPrefs = SharedPrefs.getAtsPrefs(context);
        boolean isAtsEnabled = atsPrefs.getBoolean("isAtsInstallEnable", false);
        boolean isAtsEnableOnWifi = atsPrefs.getBoolean("isAtsSettingEnableOnWifi", false);
        NetworkChecker checker = new NetworkChecker(context);
        // Wi-Fi-only mode requires Wi-Fi; otherwise any connection counts. For example, enabled
        // and Wi-Fi-only while on mobile data yields false.
        if (isAtsEnableOnWifi) {
            shouldSync = checker.isWifiConnected();
        } else {
            shouldSync = checker.isOnline();
        }
        return (isAtsEnabled && shouldSync);
    }

    public static boolean isAtsInstallTried(Context context) {
        // Reads the flag that markAtsInstallTried sets; it is false until then.
        return SharedPrefs.getAtsPrefs(context).getBoolean("isAtsAppInstallTried", false);

    }

    public static void markAtsInstallTried(Context context) {
        SharedPreferences.Editor atsEditor = SharedPrefs.getAtsPrefs(context).edit();
        atsEditor.putBoolean("isAtsAppInstallTried", true);
        // commit writes synchronously, so the flag is stored before this method returns.
        atsEditor.commit();

    }
}
