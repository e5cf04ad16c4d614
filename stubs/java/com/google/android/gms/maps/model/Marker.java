/*
 * Stand-in for Google Maps' Marker: a marker the stand-in GoogleMap keeps (and does not draw).
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", " + icon + "}";
    }
}
