/*
 * Stand-in for Google Play services' GcmReceiver, the broadcast receiver that an app declares in
 * its manifest for GCM messages (action com.google.android.c2dm.intent.RECEIVE, permission
 * com.google.android.c2dm.permission.SEND). As the library's receiver does, it hands each message
 * intent, with the message's data as extras, on to the app's own service that declares an
 * intent-filter for that action.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.apache.log4j.Logger;

public class GcmReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(GcmReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return;
        }
        Intent message = new Intent(intent);
        message.setComponent(null);
        message.setPackage(context.getPackageName());
        // GCM addresses the broadcast by the app's package as its category; the service's
        // intent-filter names only the action.
        message.removeCategory(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(message, 0);
        if (service == null) {
            logger.error("No service of " + context.getPackageName() + " receives GCM messages");
            return;
        }
        message.setClassName(context.getPackageName(), service.serviceInfo.name);
        context.startService(message);
    }
}
