/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): makes camera
 * updates.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Centres the map on target. At zoom z the whole world is 256 * 2^z dp wide.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
