/*
 * Lets the user pick a point on a map and hands it back to the screen that opened this one.
 * onBaseCreate reads any saved lat and lng extras and, if location permission is already held,
 * starts fetching the device location. setLayout adds a MapFragment, and setEvent then waits for
 * it. When the map is ready, the camera goes to the saved point, or to the device location if no
 * point was saved. setUserCurrentLocation handles whichever of the map and the location arrives
 * last. The choose button returns the camera centre as lat, lng and zoom strings and closes the
 * screen.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.GetBestLocation;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class MapPickerActivity extends BaseFragmentActivity {

    @BindView(R.id.map_container)
    FrameLayout map_container;

    @BindView(R.id.map_pin)
    ImageView map_pin;

    @BindView(R.id.map_bt_choose)
    Button map_bt_choose;

    /**
     * Stays null until onMapReady assigns it, so the choose button and setUserCurrentLocation both
     * check it before use.
     */
    GoogleMap googleMap = null;

    /**
     * Set by the location callback, which may arrive before or after the map is ready.
     */
    Location currentUserLocation;

    AppNavbarWithBack nav;
    MapFragment mMapFragment;

    /**
     * Point from an earlier pick, read from the incoming intent; either may be null, and when both
     * are non-empty they win over the device location.
     */
    String oldLat, oldLng;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_LOCATION = 134;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mappicker;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Permission is requested only when neither fine nor coarse is granted; holding either one
        // goes straight to fetching the location.
        if (ActivityCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            new GetBestLocation(3000, 13.727130889892578, 100.52998352050781).getLocation(getCurrentActivity(), new GetBestLocation.GotBestLocation() {
                @Override
                public void onGotBestLocation(Location location) {
                    currentUserLocation = location;
                    setUserCurrentLocation();
                }
            });
        }

        oldLat = getIntent().getStringExtra("lat");
        oldLng = getIntent().getStringExtra("lng");
    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setLayout() {
        nav = new AppNavbarWithBack("", getCurrentActivity(), AppNavbarWithBack.THEME_BLACK_TRANSPARENT);


        // The fragment is created here and used in setEvent, so setLayout must run first or
        // getMapAsync is called on null.
        mMapFragment = MapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map_container, mMapFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void setEvent() {

        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapPickerActivity.this.googleMap = googleMap;
                // Fixed default coordinates, also used when the saved values fail to parse.
                double latitude = 13.727130889892578;
                double longitude = 100.52998352050781;

                // For example, oldLat "13.5" and oldLng "100.2" move the camera to (13.5, 100.2)
                // at zoom 16; "abc" throws, and the defaults are used instead, still at zoom 16.
                if(!TextUtils.isEmpty(oldLat) && !TextUtils.isEmpty(oldLng)) {
                    try {
                        latitude = Double.parseDouble(oldLat);
                        longitude = Double.parseDouble(oldLng);
                    } catch (Exception e) {
                        latitude = 13.727130889892578;
                        longitude = 100.52998352050781;
                    }
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                }else{
                    // Without a saved point, the camera moves here only if the device location has
                    // already arrived; otherwise the location callback moves it later.
                    setUserCurrentLocation();
                }
            }
        });

        map_bt_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null) {

                    // The camera centre is the picked point; "%.6f" rounds to six decimals, so
                    // 13.72713089 is sent as "13.727131".
                    LatLng centerLatLng = googleMap.getCameraPosition().target;
                    // The int cast truncates, so a zoom of 16.8 is sent as "16".
                    String zoom = String.format("%d", (int) googleMap.getCameraPosition().zoom);

                    // Locale.US keeps the decimal point that Double.parseDouble reads.
                    String lat = String.format(Locale.US, "%.6f", centerLatLng.latitude);
                    String lng = String.format(Locale.US, "%.6f", centerLatLng.longitude);

                    // Reuses the intent this screen was started with, so its lat and lng extras
                    // are replaced while any other extras it carried go back with the result.
                    Intent i = getCurrentActivity().getIntent();
                    i.putExtra("lat", lat);
                    i.putExtra("lng", lng);
                    i.putExtra("zoom", zoom);

                    getCurrentActivity().setResult(RESULT_OK, i);
                    getCurrentActivity().finish();
                } else {
                    // Shown when the button is pressed before onMapReady has run.
                    new PopupError(getCurrentActivity(), "Waiting for google map ready.", PopupError.TIMER_INFINIT);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Fine location is first in the request and coarse second; either one granted
                // is enough to fetch the location, as at startup.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                    new GetBestLocation(3000, 13.727130889892578, 100.52998352050781).getLocation(getCurrentActivity(), new GetBestLocation.GotBestLocation() {
                        @Override
                        public void onGotBestLocation(Location location) {
                            currentUserLocation = location;
                            setUserCurrentLocation();
                        }
                    });

                } else {

                    // onMapReady still runs after a denial; without a saved point the camera
                    // simply stays where the map put it.
                    new PopupError(getCurrentActivity(), "Cannot access your phone location", PopupError.TIMER_LONG);
                }
                return;
            }
        }
    }

    /**
     * Moves the camera only once both the map and the location exist. Because it is called from
     * both onMapReady and the location callback, it acts on whichever comes second. runOnUiThread
     * keeps the camera move on the main thread, whatever thread delivered the location.
     */
    private void setUserCurrentLocation(){
        if(googleMap != null && currentUserLocation != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-checks the saved point so that a point the user already picked is never
                    // replaced by the device location.
                    if(TextUtils.isEmpty(oldLat) || TextUtils.isEmpty(oldLng)) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()), 16));
                    }
                }
            });
        }
    }

}
