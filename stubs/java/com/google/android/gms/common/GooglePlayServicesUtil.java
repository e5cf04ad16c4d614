/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. The Play services app is not on this
 * host; the stand-ins in com.google.android.gms serve its part, so the check answers SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
