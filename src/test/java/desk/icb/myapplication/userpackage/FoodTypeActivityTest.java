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

    /** Opens the slots of kitchen 7 as the Food Service row of AllCategoryAdapter does. */
    private FoodTypeActivity openSlots() throws Exception {
        FoodTypeActivity screen = open(FoodTypeActivity.class, new Intent(app, FoodTypeActivity.class).putExtra("category_id", "7"));
        RecyclerView list = screen.findViewById(R.id.recyclerCategory);
        waitUntil(() -> list.getChildCount() == 3);
        return screen;
    }

    private static View row(FoodTypeActivity screen, int position, int id) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a slot and gives the "data" extra of the screen it opened, or null. */
    private JSONObject tap(FoodTypeActivity screen, int position) throws Exception {
        row(screen, position, R.id.categoryLinr).performClick();
        Intent next = nextStarted();
        if (next == null) {
            return null;
        }
        assertEquals(IsFoodServiceAvailable.class.getName(), next.getComponent().getClassName());
        return new JSONObject(next.getStringExtra("data"));
    }

    @Test
    public void lunchSlotOpensTheDeliveryAddressForThatSlotAndKitchen() throws Exception {
        JSONObject data = tap(openSlots(), 1);
        assertEquals("Lunch 2 7", data.getString("type") + " " + data.getString("id") + " " + data.getString("kitchneid"));
    }

    @Test
    public void slotTimesShowInAmPmClosedSlotStaysShutAndDinnerAsksTheDinnerMenu() throws Exception {
        FoodTypeActivity screen = openSlots();
        String[] times = {"07:30 AM-10:00 AM", "12:00 PM-2:30 PM", "7:00 PM-9:30 PM"};
        for (int i = 0; i < 3; i++) {
            assertEquals(times[i], ((TextView) row(screen, i, R.id.tiffinbookintiming)).getText().toString());
        }
        assertEquals(View.VISIBLE, row(screen, 0, R.id.isOrderOpen).getVisibility());
        assertNull(tap(screen, 0));
        JSONObject dinner = tap(screen, 2);
        // The slot id goes on as the menu's tiffintype_id.
        JSONObject menu = call("getKitchenmenu", "tiffintype_id", dinner.getString("id"), "kitchen_id", "7", "user_id", "21");
        assertEquals("Paneer Thali", menu.getJSONArray("data").getJSONObject(0).getString("name"));
    }
}
