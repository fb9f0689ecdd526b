/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): a point given
 * by latitude and longitude in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Real LatLng clamps latitude, wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
