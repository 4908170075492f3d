// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK: play-services-maps is served
// only from 17.0.0, which is AndroidX-based and needs Google Play services on the device). Plain
// stand-in with no rendering: it keeps the camera position that moveCamera sets, so what
// getCameraPosition returns is what the app moved the camera to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    // Before any move the camera looks at 0,0 from the world view.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
