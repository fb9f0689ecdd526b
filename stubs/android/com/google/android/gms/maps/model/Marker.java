/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): a marker on the
 * map. Its view on the map carries this object as its tag.
 */
package com.google.android.gms.maps.model;

import android.util.Log;

public final class Marker {
    private final LatLng position;
    private String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final float rotation;
    // By default the info window stands on the top centre of the image.
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0f;

    /**
     * Made by GoogleMap.addMarker from the options as they are at that moment.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        Log.i("GoogleMap", "marker title: " + this.title + " -> " + title);
        this.title = title;
    }

    /**
     * The point of the image, as fractions of its width and height, where the bottom centre of
     * the info window is put.
     */
    public void setInfoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
    }

    // The getters below are read by the stand-in's map view.

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getRotation() {
        return rotation;
    }

    public float getInfoWindowAnchorU() {
        return infoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return infoWindowAnchorV;
    }
}
