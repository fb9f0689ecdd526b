/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): the image of a
 * marker, kept as the drawable resource it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Read by the stand-in's map view, which loads the image with its own resources.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
