/*
 * Tests the meal slot list for kitchen 7. Times show in 12-hour form, the closed first slot starts
 * nothing when tapped, and open slots start IsFoodServiceAvailable. The data extra they pass holds
 * the slot's id, type and kitchen. The last step feeds the dinner slot's id to getKitchenmenu to
 * show it selects the dinner menu.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class FoodTypeActivityTest extends AppHarness {
    private FoodTypeActivity screen;

    private View row(int position, int id) {
        // Looks up a laid-out row; the test waits for three children before the first call.
        return ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a slot; gives the "data" of the address screen it opened, or "none". */
    private String tap(int position) {
        row(position, R.id.categoryLinr).performClick();
        Intent next = nextStarted();
        // nextStarted gives null when the tap started nothing, which is the case for a closed
        // slot.
        return next == null ? "none" : next.getComponent().getShortClassName() + " " + next.getStringExtra("data");
    }

    @Test
    public void slotsShowInAmPmAClosedOneStaysShutAndAnOpenOneGoesOnWithItsOwnId() throws Exception {
        // As AllCategoryAdapter's Food Service row opens it for kitchen 7.
        screen = open(FoodTypeActivity.class, new Intent(app, FoodTypeActivity.class).putExtra("category_id", "7"));
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getChildCount() == 3);
        String[] times = {"07:30 AM-10:00 AM", "12:00 PM-2:30 PM", "7:00 PM-9:30 PM"};
        for (int i = 0; i < 3; i++) {
            assertEquals(times[i], ((TextView) row(i, R.id.tiffinbookintiming)).getText().toString());
        }
        // The visible isOrderOpen marker on the first slot goes with it refusing the tap below.
        assertEquals(View.VISIBLE, row(0, R.id.isOrderOpen).getVisibility());
        assertEquals("none", tap(0));
        String lunch = tap(1);
        assertEquals(true, lunch.startsWith(".userpackage.IsFoodServiceAvailable {\"id\":\"2\",\"type\":\"Lunch\"") && lunch.contains("\"kitchneid\":\"7\""));
        // The slot id goes on as the menu's tiffintype_id: dinner must ask the dinner menu.
        String dinner = new JSONObject(tap(2).split(" ", 2)[1]).getString("id");
        assertEquals("Paneer Thali", call("getKitchenmenu", "tiffintype_id", dinner, "kitchen_id", "7", "user_id", "21")
                .getJSONArray("data").getJSONObject(0).getString("name"));
    }
}
