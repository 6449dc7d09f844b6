/*
 * Tests the delivery area step of a lunch order. openLunch signs in user 21 and opens the screen
 * with the data extra of the lunch slot, then waits for the two saved areas to be laid out.
 * Booking first requires a chosen area, then a typed home address. A place picked on the place
 * screen is checked against the kitchen's reach on the server, and only then can the booking move
 * on.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A phone's height: both areas show under the form. */
@Config(qualifiers = "h640dp")
public class IsFoodServiceAvailableTest extends AppHarness {

    private static View row(IsFoodServiceAvailable screen, int position, int id) {
        return ((RecyclerView) screen.findViewById(R.id.savedaddressrecycler)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The lunch row as SelectTiffinAdapter sends it. */
    private IsFoodServiceAvailable openLunch() throws Exception {
        signIn("user", "9000000021");
        IsFoodServiceAvailable screen = open(IsFoodServiceAvailable.class, new Intent(app, IsFoodServiceAvailable.class)
                .putExtra("data", "{\"id\":\"2\",\"type\":\"Lunch\",\"kitchneid\":\"7\"}"));
        // User 21 has two saved areas.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.savedaddressrecycler)).getChildCount() == 2);
        return screen;
    }

    @Test
    public void chosenAreaAndTypedAddressGoOnToTheMenu() throws Exception {
        // The device is elsewhere: the order goes to the area tapped.
        fix(28.57, 77.32);
        IsFoodServiceAvailable screen = openLunch();
        // With no area chosen, the area check fires before the address check.
        screen.findViewById(R.id.booknow).performClick();
        assertEquals("Please Choose delivery area", toast());
        row(screen, 1, R.id.categoryLinr).performClick();
        row(screen, 0, R.id.categoryLinr).performClick();
        // The check mark follows the last area tapped.
        assertEquals(View.VISIBLE + " " + View.GONE, row(screen, 0, R.id.selectaddress).getVisibility() + " "
                + row(screen, 1, R.id.selectaddress).getVisibility());
        // The tapped area's name replaces the location text.
        assertEquals("Connaught Place", text(screen, R.id.currentLoc));
        screen.findViewById(R.id.booknow).performClick();
        // With an area chosen but no home address, the address check fires.
        assertEquals("Please Enter office or home address", toast());
        type(screen, R.id.homeaddress, "Flat 4");
        screen.findViewById(R.id.booknow).performClick();
        Bundle next = awaitStarted().getExtras();
        // lat is the chosen area's latitude, not the device fix of 28.57.
        assertEquals("2 7 21 Connaught Place Flat 4 28.6315", next.get("tiffin_id") + " " + next.get("kitchen_id") + " "
                + next.get("user_id") + " " + next.get("address") + " " + next.get("homeaddress") + " " + next.get("lat"));
    }

    @Test
    public void aPickedPlaceTheKitchenDoesNotReachIsRefused() throws Exception {
        IsFoodServiceAvailable screen = openLunch();
        screen.findViewById(R.id.currentLoc).performClick();
        // -1 is RESULT_OK, and the picked place comes back as sourcename, lat and lng strings.
        shadowOf(screen).receiveResult(nextStarted(), -1, new Intent()
                .putExtra("sourcename", "Sector 18, Noida").putExtra("lat", "28.5700").putExtra("lng", "77.3200"));
        type(screen, R.id.homeaddress, "Flat 4");
        screen.findViewById(R.id.booknow).performClick();
        // The reach check waits for a server reply, so settling comes before the checks; this
        // place is refused and no screen starts.
        settle();
        assertNull(nextStarted());
        assertEquals("Service not available in this area.", toast());
    }
}
