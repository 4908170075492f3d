// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps SDK: play-services-maps
// is served only from 17.0.0, which is AndroidX-based and needs Google Play services on the
// device). Plain stand-in: the camera's target and zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
