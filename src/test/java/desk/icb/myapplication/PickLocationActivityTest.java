package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.AutoCompleteTextView;

import desk.icb.myapplication.userpackage.IsFoodServiceAvailable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

@Config(shadows = PickLocationActivityTest.PlacesGeocoder.class)
public class PickLocationActivityTest extends AppHarness {

    /** The device's geocoding service; it finds one place. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address place = new Address(Locale.US);
            place.setAddressLine(0, "Karol Bagh, New Delhi");
            place.setLatitude(28.6519);
            place.setLongitude(77.1909);
            return name.equals("Karol") ? Collections.singletonList(place) : Collections.<Address>emptyList();
        }
    }

    @Test
    public void aPlaceTypedAndPickedBecomesTheFoodDeliveryArea() throws Exception {
        signIn("user", "9000000021");
        IsFoodServiceAvailable screen = open(IsFoodServiceAvailable.class, new Intent(app, IsFoodServiceAvailable.class)
                .putExtra("data", "{\"id\":\"2\",\"type\":\"Lunch\",\"kitchneid\":\"7\"}"));
        screen.findViewById(R.id.currentLoc).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(".PickLocationActivity 121", started.intent.getComponent().getShortClassName() + " " + started.requestCode);
        PickLocationActivity picker = open(PickLocationActivity.class, started.intent);
        AutoCompleteTextView search = picker.findViewById(R.id.placesearch);
        search.setText("Karol");
        settle();
        // No window focus under the test host: the drop-down is opened by hand.
        search.showDropDown();
        settle();
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).clickFirstItemContainingText("Karol Bagh");
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Karol Bagh, New Delhi", text(screen, R.id.currentLoc));
        type(screen, R.id.homeaddress, "Flat 4");
        screen.findViewById(R.id.booknow).performClick();
        Intent next = nextStarted();
        assertEquals("Karol Bagh, New Delhi 28.6519 77.1909", next.getStringExtra("address") + " " + next.getStringExtra("lat") + " "
                + next.getStringExtra("lng"));
    }
}
