// Stand-in for com.google.android.gms.location.places.Place (Google Places SDK for Android,
// play-services-places, which no registry reachable here serves). Plain stand-in for the member
// the app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
