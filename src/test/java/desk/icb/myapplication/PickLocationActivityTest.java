/*
 * Follows the delivery area from the food-availability screen through the place picker and back.
 * The location field starts the picker for request 121, and typed text loads matching suggestions.
 * The picked suggestion returns as the first screen's address text. Booking then passes that
 * address, with its coordinates, to the next screen.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import desk.icb.myapplication.userpackage.IsFoodServiceAvailable;
import device.PlacesGeocoder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

/**
 * PlacesGeocoder is installed as a Robolectric shadow for this test class.
 */
@Config(shadows = PlacesGeocoder.class)
public class PickLocationActivityTest extends AppHarness {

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
        search.setText("Delhi");
        // Suggestions arrive after each change of text, so each is awaited by its count: four for
        // 'Delhi', none for 'Mumbai', one for 'karol'.
        waitUntil(() -> search.getAdapter().getCount() == 4);
        search.setText("Mumbai");
        waitUntil(() -> search.getAdapter().getCount() == 0);
        search.setText("karol");
        waitUntil(() -> search.getAdapter().getCount() == 1);
        // No window focus under the test host: the drop-down is opened by hand.
        search.showDropDown();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).clickFirstItemContainingText("Karol Bagh");
        // The picker's result is handed to the first screen by hand, as the test host does not
        // deliver it.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Karol Bagh, New Delhi", text(screen, R.id.currentLoc));
        type(screen, R.id.homeaddress, "Flat 4");
        screen.findViewById(R.id.booknow).performClick();
        // settle runs the looper until no thread shows a ServerHandler frame, after which the
        // booking's next start is queued.
        settle();
        Intent next = nextStarted();
        // lat and lng travel as string extras, here 28.6519 and 77.1909 for Karol Bagh.
        assertEquals("Karol Bagh, New Delhi 28.6519 77.1909", next.getStringExtra("address") + " " + next.getStringExtra("lat") + " "
                + next.getStringExtra("lng"));
    }
}
