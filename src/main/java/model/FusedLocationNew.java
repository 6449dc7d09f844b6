/*
 * Publishes the device position through one static field that every instance shares. The
 * constructor fetches the LocationManager, and startLocationUpdates seeds the field with a last
 * known fix and then subscribes this listener. Each later fix from any subscribed provider
 * overwrites the field, so it holds whichever provider reported last.
 */
package model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest device position in {@link #mCurrentLocation}, fed by the platform
 * LocationManager from the GPS and network providers (the last known fix first).
 */
public class FusedLocationNew implements LocationListener {
    /**
     * Null until a fix arrives or a caller assigns one; the test harness sets it directly and
     * restores it after each test.
     */
    public static Location mCurrentLocation;
    private LocationManager locationManager;

    public FusedLocationNew(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocationUpdates() {
        try {
            // Only providers the device reports are kept, GPS before network, so the seed loop
            // prefers a GPS fix when both have one.
            List<String> providers = new ArrayList<>();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    providers.add(provider);
                }
            }
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    mCurrentLocation = last;
                    break;
                }
            }
            for (String provider : providers) {
                // Zero minimum time and distance ask for every fix, and callbacks are delivered on
                // the main looper, so the field is written on the main thread.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Whichever call throws ends the method, so providers later in the list are neither
            // seeded nor subscribed.
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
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
}
