/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): a marker on the
 * map. Its view on the map carries this object as its tag.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    // Read by the stand-in's map view.
    public final LatLng position;
    public final BitmapDescriptor icon;
    public final float anchorU;
    public final float anchorV;
    public final float rotation;
    private String title;

    /**
     * Made by GoogleMap.addMarker from the options as they are at that moment.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The stand-in always shows the info window above the marker.
     */
    public void setInfoWindowAnchor(float u, float v) {
    }
}
