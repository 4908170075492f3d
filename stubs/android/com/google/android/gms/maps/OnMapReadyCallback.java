// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK: play-services-maps
// is served only from 17.0.0, which is AndroidX-based and needs Google Play services on the
// device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
