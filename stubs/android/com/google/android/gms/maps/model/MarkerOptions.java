/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): the settings of
 * a marker before it is added to the map.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;
    // By default the bottom centre of the image sits on the position.
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float rotation;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The app's info windows do not show the snippet.
     */
    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The point of the image, as fractions of its width and height, that sits on the position.
     */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * This map is never turned or tilted, so a flat marker and a billboard one look the same.
     */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    /**
     * Clockwise rotation of the image in degrees, about the anchor.
     */
    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
