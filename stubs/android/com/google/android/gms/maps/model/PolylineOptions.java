/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): a line through
 * points, in one colour, to be added to the map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    // Read by the stand-in's map.
    public final List<LatLng> points = new ArrayList<>();
    public int color = Color.BLACK;

    /**
     * The stand-in draws every line as straight segments.
     */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
