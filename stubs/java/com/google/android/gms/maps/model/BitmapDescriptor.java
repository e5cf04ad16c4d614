/*
 * Stand-in for Google Maps' BitmapDescriptor: the image of a marker, here the drawable resource
 * it names (the stand-in map draws nothing).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{resourceId=" + resourceId + "}";
    }
}
