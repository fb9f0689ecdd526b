/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): told when the
 * map of a map fragment can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
