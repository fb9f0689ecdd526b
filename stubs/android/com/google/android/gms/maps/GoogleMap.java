/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): the map of a map
 * fragment. It draws no tiles; its plain view shows a colour per map type, the markers as tappable
 * images and the polylines, all fitted into the view. Everything the app asks of it is logged
 * under the tag "GoogleMap".
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final String TAG = "GoogleMap";

    private final PlainMapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    GoogleMap(Context context) {
        view = new PlainMapView(context);
        view.setMapType(MAP_TYPE_NORMAL);
    }

    /**
     * The map view, free to be put into a fragment's container.
     */
    View takeView() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    void callBack(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "map ready");
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    /**
     * There is no location source here, so the layer has nothing to show.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Log.i(TAG, "my location layer " + (enabled ? "on" : "off") + " (no location source here)");
    }

    public Marker addMarker(MarkerOptions options) {
        // No check that a position was set, unlike the real addMarker, which throws
        // IllegalArgumentException without one.
        Marker marker = new Marker(options);
        view.addMarker(marker);
        Log.i(TAG, "marker added: " + marker.getTitle());
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        // Returns nothing here, unlike the real addPolyline, which returns a Polyline.
        view.addLine(options.color, options.points);
        Log.i(TAG, "polyline added: " + options.points.size() + " points");
    }

    /**
     * Only recorded: the view always fits everything added.
     */
    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "camera at " + update.target.latitude + "," + update.target.longitude + " zoom " + update.zoom);
    }

    public void setMapType(int type) {
        view.setMapType(type);
        Log.i(TAG, "map type " + type);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        view.setInfoWindowAdapter(adapter);
        Log.i(TAG, "info window adapter " + (adapter == null ? "removed" : "set"));
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        view.setOnInfoWindowClickListener(listener);
        Log.i(TAG, "info window click listener " + (listener == null ? "removed" : "set"));
    }

    /**
     * Hands back, on the main thread, a bitmap of the map view as it is drawn then.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = view.drawSnapshot();
                Log.i(TAG, "snapshot " + bitmap.getWidth() + "x" + bitmap.getHeight());
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public interface InfoWindowAdapter {
        /**
         * Not asked by the stand-in: the app's adapters give no whole window.
         */
        View getInfoWindow(Marker marker);

        /**
         * The inside of the plain box shown over a tapped marker.
         */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
