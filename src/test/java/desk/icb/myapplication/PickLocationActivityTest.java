package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;

import desk.icb.myapplication.userpackage.IsFoodServiceAvailable;
import desk.icb.myapplication.userpackage.ViewNearestT;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

@Config(shadows = PickLocationActivityTest.PlacesGeocoder.class)
public class PickLocationActivityTest extends AppHarness {

    /** The device's geocoding service; it knows one place. */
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
            List<Address> found = new ArrayList<>();
            if ("karol bagh".startsWith(name.toLowerCase())) {
                found.add(place);
            }
            return found;
        }
    }

    /** Runs the picker the screen started for the request code: types, picks Karol Bagh, hands the result back. */
    private void pickKarolBagh(Activity caller, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PickLocationActivity.class.getName() + requestCode, started.intent.getComponent().getClassName() + started.requestCode);
        PickLocationActivity picker = open(PickLocationActivity.class, started.intent);
        AutoCompleteTextView search = picker.findViewById(R.id.placesearch);
        search.setText("Karol");
        settle();
        // The window has no focus under the test host, so the device's drop-down is opened here.
        search.showDropDown();
        settle();
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).clickFirstItemContainingText("Karol Bagh");
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPickedPlaceBecomesTheFoodDeliveryArea() throws Exception {
        signIn("user", "9000000021");
        IsFoodServiceAvailable screen = open(IsFoodServiceAvailable.class, new Intent(app, IsFoodServiceAvailable.class)
                .putExtra("data", "{\"id\":\"2\",\"type\":\"Lunch\",\"kitchneid\":\"7\"}"));
        screen.findViewById(R.id.currentLoc).performClick();
        pickKarolBagh(screen, 121);
        assertEquals("Karol Bagh, New Delhi", text(screen, R.id.currentLoc));
        type(screen, R.id.homeaddress, "Flat 4");
        screen.findViewById(R.id.booknow).performClick();
        Intent next = nextStarted();
        assertEquals("Karol Bagh, New Delhi 28.6519 77.1909", next.getStringExtra("address") + " " + next.getStringExtra("lat") + " " + next.getStringExtra("lng"));
    }

    @Test
    public void aPlacePickedWhileBookingGoesBackToTheHome() throws Exception {
        signIn("user", "9000000021");
        ViewNearestT screen = open(ViewNearestT.class, new Intent(app, ViewNearestT.class).putExtra("currentloc", "Connaught Place")
                .putExtra("nearestObj", call("nearestMerchant", "lat", "28.61", "lng", "77.21", "service_id", "1", "user_id", "21").toString()));
        RecyclerView rows = screen.findViewById(R.id.viewtechRecycler);
        waitUntil(() -> rows.getChildCount() > 0);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chaangeLocation).performClick();
        pickKarolBagh(screen, 20);
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals("20 Karol Bagh, New Delhi 28.6519 77.1909", shadowOf(screen).getResultCode() + " " + back.getStringExtra("sourcename") + " "
                + back.getStringExtra("lat") + " " + back.getStringExtra("lng"));
    }
}
