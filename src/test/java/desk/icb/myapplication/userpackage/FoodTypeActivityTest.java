package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

    /** Opens the slots of kitchen 7 as the Food Service row of AllCategoryAdapter does. */
    private void openSlots() throws Exception {
        screen = open(FoodTypeActivity.class, new Intent(app, FoodTypeActivity.class).putExtra("category_id", "7"));
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getChildCount() == 3);
    }

    private View row(int position, int id) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a slot; gives the "data" extra of the address screen it opened, or null. */
    private JSONObject tap(int position) throws Exception {
        row(position, R.id.categoryLinr).performClick();
        Intent next = nextStarted();
        assertEquals(next == null ? null : IsFoodServiceAvailable.class.getName(), next == null ? null : next.getComponent().getClassName());
        return next == null ? null : new JSONObject(next.getStringExtra("data"));
    }

    @Test
    public void lunchSlotOpensTheDeliveryAddressForThatSlotAndKitchen() throws Exception {
        openSlots();
        JSONObject data = tap(1);
        assertEquals("Lunch 2 7", data.getString("type") + " " + data.getString("id") + " " + data.getString("kitchneid"));
    }

    @Test
    public void slotTimesShowInAmPmClosedSlotStaysShutAndDinnerAsksTheDinnerMenu() throws Exception {
        openSlots();
        String[] times = {"07:30 AM-10:00 AM", "12:00 PM-2:30 PM", "7:00 PM-9:30 PM"};
        for (int i = 0; i < 3; i++) {
            assertEquals(times[i], ((TextView) row(i, R.id.tiffinbookintiming)).getText().toString());
        }
        assertEquals(View.VISIBLE, row(0, R.id.isOrderOpen).getVisibility());
        assertNull(tap(0));
        // The slot id goes on as the menu's tiffintype_id.
        JSONObject menu = call("getKitchenmenu", "tiffintype_id", tap(2).getString("id"), "kitchen_id", "7", "user_id", "21");
        assertEquals("Paneer Thali", menu.getJSONArray("data").getJSONObject(0).getString("name"));
    }
}
