/*
 * Stand-in for Flurry Analytics' FlurryAgent. There is no analytics service here: sessions,
 * events (with their parameters) and the user id are written to the log (log4j).
 */
package com.flurry.android;

import android.content.Context;

import org.apache.log4j.Logger;

import java.util.Map;

public final class FlurryAgent {

    private static final Logger logger = Logger.getLogger(FlurryAgent.class);
    private static String apiKey;
    private static String userId;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        if (apiKey == null) {
            apiKey = key;
            logger.info("Flurry initialised for " + context.getPackageName() + " with key " + key);
        }
    }

    public static synchronized void onStartSession(Context context) {
        openSessions++;
        logger.info("Flurry session start: " + context.getClass().getName() + " (open: " + openSessions + ")");
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
        logger.info("Flurry session end: " + context.getClass().getName() + " (open: " + openSessions + ")");
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void logEvent(String event) {
        logger.info("Flurry event [user " + userId + "]: " + event);
    }

    public static synchronized void logEvent(String event, Map<String, String> params) {
        logger.info("Flurry event [user " + userId + "]: " + event + " " + params);
    }
}
