// Stand-in for com.google.android.gms.maps.MapFragment (Google Maps SDK: play-services-maps is
// served only from 17.0.0, which is AndroidX-based and needs Google Play services on the device).
// Plain stand-in: a platform Fragment, usable in code or as a layout <fragment>, whose view is an
// empty View (no map is drawn), and whose getMapAsync hands over its GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();

    public MapFragment() {
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Like the real one, the callback runs later on the main thread, not inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }
}
