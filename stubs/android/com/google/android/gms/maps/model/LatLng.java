// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps SDK: play-services-maps is
// served only from 17.0.0, which is AndroidX-based and needs Google Play services on the device).
// Plain stand-in: a latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
