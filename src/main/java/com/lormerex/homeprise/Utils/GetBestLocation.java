package com.lormerex.homeprise.Utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Finds the device location once. The newest last-known location of the enabled providers is
 * given at once; with none, the first fix from those providers is awaited for up to timeout ms,
 * after which (or at once, when no provider is enabled) the fallback point is given. The callback runs exactly once, on the main thread or,
 * for the fallback, on the timer's thread: callers post their UI work.
 * The caller must hold the fine or coarse location permission.
 */
public class GetBestLocation {

    public interface GotBestLocation {
        void onGotBestLocation(Location location);
    }

    private final int timeout;
    private final double fallbackLatitude;
    private final double fallbackLongitude;

    private LocationManager locationManager;
    private GotBestLocation gotBestLocation;
    private Timer timer;
    private boolean done = false;

    public GetBestLocation(int timeout, double fallbackLatitude, double fallbackLongitude) {
        this.timeout = timeout;
        this.fallbackLatitude = fallbackLatitude;
        this.fallbackLongitude = fallbackLongitude;
    }

    public void getLocation(Activity activity, GotBestLocation gotBestLocation) {
        this.gotBestLocation = gotBestLocation;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        Location best = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            deliver(best);
            return;
        }
        if (providers.isEmpty()) {
            deliver(fallback());
            return;
        }

        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                deliver(fallback());
            }
        }, timeout);
    }

    private Location fallback() {
        Location fallback = new Location("fallback");
        fallback.setLatitude(fallbackLatitude);
        fallback.setLongitude(fallbackLongitude);
        return fallback;
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void deliver(Location location) {
        synchronized (this) {
            if (done) return;
            done = true;
        }
        if (timer != null) timer.cancel();
        locationManager.removeUpdates(locationListener);
        gotBestLocation.onGotBestLocation(location);
    }
}
