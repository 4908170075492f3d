// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK: play-services-maps is
// served only from 17.0.0, which is AndroidX-based and needs Google Play services on the device).
// Plain stand-in: the camera position a move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
