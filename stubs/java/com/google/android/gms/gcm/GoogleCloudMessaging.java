/*
 * Stand-in for Google Play services' GoogleCloudMessaging. There is no GCM service here;
 * register() gives this app instance a registration id, made once per process and the same for
 * every later call.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final Logger logger = Logger.getLogger(GoogleCloudMessaging.class);
    private static GoogleCloudMessaging instance;

    private final String packageName;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
        }
        logger.info("GCM registration of " + packageName + " for senders " + Arrays.toString(senderIds)
                + ": " + registrationId);
        return registrationId;
    }
}
