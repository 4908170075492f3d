/*
 * Exercises GetBestLocation with Robolectric's location manager shadow: stored last-known fixes,
 * simulated new fixes, disabled providers and the fallback point. As the tests use them, the
 * constructor's arguments are a wait followed by the fallback latitude and longitude. Results
 * arrive through the callback into a list that each test checks after the calls.
 */
package com.lormerex.homeprise.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lormerex.homeprise.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GetBestLocationTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * result list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    private final List<Location> got = new CopyOnWriteArrayList<>();

    @Before
    public void grant() {
        // Both location permissions are granted and both the GPS and network providers enabled, so
        // each test starts from a device with working providers.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location at(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void theNewestLastKnownLocationWinsElseTheFirstFixIsGivenOnce() {
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 1, 2000));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 2, 3000));
        // The network fix has the later time, 3000 against 2000, so its latitude 2 is the one
        // given, and it is given before the call returns.
        new GetBestLocation(60000, 9, 9).getLocation(activity, got::add);
        assertEquals(1, got.size());
        assertEquals(2, got.get(0).getLatitude(), 0);

        got.clear();
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        new GetBestLocation(60000, 9, 9).getLocation(activity, got::add);
        // With no last-known fix nothing arrives at once; the 60000 wait keeps the fallback point
        // out of this test.
        assertTrue(got.isEmpty());
        locations.simulateLocation(at(LocationManager.GPS_PROVIDER, 3, 4000));
        locations.simulateLocation(at(LocationManager.GPS_PROVIDER, 4, 5000));
        // Two fixes are posted but only the first, latitude 3, reaches the callback, so the
        // listener delivers one result only.
        Host.runUntil(() -> true, 0);
        assertEquals(1, got.size());
        assertEquals(3, got.get(0).getLatitude(), 0);
    }

    @Test
    public void theFallbackPointComesAfterTheWaitOrAtOnceWithNoProvider() {
        // A wait of 200 is short enough for the fallback to come within the 5000 limit, yet
        // nothing is given before the call returns.
        new GetBestLocation(200, 13.5, 100.5).getLocation(activity, got::add);
        assertTrue(got.isEmpty());
        assertTrue(Host.runUntil(() -> !got.isEmpty(), 5000));
        assertEquals(13.5, got.get(0).getLatitude(), 0);
        assertEquals(100.5, got.get(0).getLongitude(), 0);

        got.clear();
        // With every provider disabled, the fallback is delivered at once despite the 60000 wait.
        for (String provider : ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }
        new GetBestLocation(60000, 13.5, 100.5).getLocation(activity, got::add);
        assertEquals(1, got.size());
        assertEquals(13.5, got.get(0).getLatitude(), 0);
    }
}
