// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK: play-services-maps
// is served only from 17.0.0, which is AndroidX-based and needs Google Play services on the
// device). Plain stand-in for the factory method the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
