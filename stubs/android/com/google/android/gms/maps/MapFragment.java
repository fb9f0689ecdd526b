/*
 * Stand-in for the Google Maps Android API (a renderer that cannot be had here): a framework
 * fragment whose view is the stand-in's plain map view.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map(inflater.getContext()).takeView();
    }

    /**
     * Calls back on the main thread, after this call has returned, with the same map every time.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        map(getActivity()).callBack(callback);
    }

    private GoogleMap map(Context context) {
        if (googleMap == null) {
            googleMap = new GoogleMap(context);
        }
        return googleMap;
    }
}
