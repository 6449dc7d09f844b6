package device;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's geocoding service (Robolectric has no provider): a Robolectric shadow of
 * android.location.Geocoder over a small list of places around the backend seed's merchants and kitchen areas.
 * StartApp registers it; so do the tests that need a place.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {
    private static final Object[][] PLACES = {
            {"Connaught Place, New Delhi", 28.6315, 77.2167},
            {"Karol Bagh, New Delhi", 28.6519, 77.1909},
            {"Barakhamba Road, New Delhi", 28.6280, 77.2190},
            {"Janpath, New Delhi", 28.6200, 77.2190},
            {"Sector 18, Noida", 28.5700, 77.3200}};

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The listed places whose name contains the text, case ignored, up to max. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (found.size() < max && ((String) place[0]).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(address(place));
            }
        }
        return found;
    }

    /** The listed place nearest to the point. */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            if (distance(place, lat, lng) < distance(nearest, lat, lng)) {
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        if (max > 0) {
            found.add(address(nearest));
        }
        return found;
    }

    private static double distance(Object[] place, double lat, double lng) {
        return Math.hypot((Double) place[1] - lat, (Double) place[2] - lng);
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, (String) place[0]);
        address.setLatitude((Double) place[1]);
        address.setLongitude((Double) place[2]);
        return address;
    }
}
