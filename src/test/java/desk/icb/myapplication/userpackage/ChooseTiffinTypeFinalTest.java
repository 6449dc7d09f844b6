/*
 * Checks the tiffin menu screen's item counters and minimum order, and the adapter that lists
 * chosen items. tap presses plus or minus on a menu row and returns that row's counter text.
 * bookNow presses book now and returns the intent it started, or null when the booking is refused.
 * The main test moves the cart up and down while watching the running total. It then confirms that
 * the intent to the confirmation screen carries only items with a non-zero count.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.useradapter.SelectedItemsAdapter;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class ChooseTiffinTypeFinalTest extends AppHarness {
    private ChooseTiffinTypeFinal screen;

    /** Taps plus or minus on a row (0 Veg Thali 90, 1 Dal Rice 60, 2 Roti 10); gives the row's counter. */
    private String tap(int position, int button) {
        // The row's view holder exists only after the list has laid out its three rows, which the
        // test waits for first.
        View row = ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(button).performClick();
        return ((TextView) row.findViewById(R.id.txtcounter)).getText().toString();
    }

    private Intent bookNow() {
        screen.findViewById(R.id.booknow).performClick();
        return nextStarted();
    }

    @Test
    public void plusAndMinusKeepTheTotalWhichMustReachFiftyBeforeConfirming() throws Exception {
        // Kitchen 7's lunch, as IsFoodServiceAvailable opens it.
        screen = open(ChooseTiffinTypeFinal.class, new Intent(app, ChooseTiffinTypeFinal.class).putExtra("tiffin_id", "2")
                .putExtra("kitchen_id", "7").putExtra("user_id", "21").putExtra("ordertype", "Lunch"));
        // Kitchen 7's lunch menu has three items.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getChildCount() == 3);
        // Minus on a count of zero leaves it at 0, so counts never go below zero.
        assertEquals("0", tap(1, R.id.minus));
        tap(2, R.id.plus);
        assertEquals("2", tap(2, R.id.plus));
        // Two Roti at 10 each give 20.0.
        assertEquals("Total Amount :₹20.0", text(screen, R.id.totalamount));
        // 20 is under the 50 minimum, so no screen starts.
        assertNull(bookNow());
        assertEquals("Minimum order must be ₹ 50", toast());
        tap(0, R.id.plus);
        tap(0, R.id.plus);
        assertEquals("1", tap(0, R.id.minus));
        // Two thalis then one taken back leaves one at 90, plus the Roti's 20, giving 110.
        assertEquals("Total Amount :₹110.0", text(screen, R.id.totalamount));
        assertEquals("0", tap(0, R.id.minus));
        tap(1, R.id.plus);
        // With the thali back at 0 and one Dal Rice added, the total is 60 + 20 = 80, which clears
        // the minimum.
        assertEquals("Total Amount :₹80.0", text(screen, R.id.totalamount));
        Intent next = bookNow();
        // The total goes on as the string 80.0, alongside a wallet balance of 100 and a redeem
        // limit of 20.
        assertEquals(".userpackage.FoodBookingFinalConfirmation 80.0 100 20", next.getComponent().getShortClassName() + " "
                + next.getStringExtra("total") + " " + next.getStringExtra("wallet_balance") + " " + next.getStringExtra("redeem_limit"));
        // Roti 2 and Dal Rice 1; the thali that went back to 0 is left out.
        String items = next.getStringExtra("itemsarray");
        // The contains checks expect quantity to be written before itemid in each serialised item.
        assertEquals("true true false", items.contains("\"quantity\":2,\"itemid\":\"203\"") + " "
                + items.contains("\"quantity\":1,\"itemid\":\"202\"") + " " + items.contains("201"));
    }

    @Test
    public void bookingWithNoMenuShownIsRefused() throws Exception {
        // Kitchen 7's breakfast is closed, so no menu comes.
        screen = open(ChooseTiffinTypeFinal.class, new Intent(app, ChooseTiffinTypeFinal.class).putExtra("tiffin_id", "1")
                .putExtra("kitchen_id", "7").putExtra("user_id", "21").putExtra("ordertype", "Breakfast"));
        settle();
        // With no menu nothing can be added, so the total stays below the minimum and the same
        // toast refuses the booking.
        assertNull(bookNow());
        assertEquals("Minimum order must be ₹ 50", toast());
    }

    @Test
    public void selectedItemsShowTheirNamesAndQuantities() throws Exception {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // Quantities are keyed by the position as a string, and item JSON by the position as an
        // integer; the third argument is null here.
        list.setAdapter(new SelectedItemsAdapter(Collections.singletonMap("0", 2),
                Collections.singletonMap(0, new JSONObject().put("itemname", "Roti")), null));
        layOut(list);
        // One entry gives one row, showing the name and the quantity.
        assertEquals("Roti 2", text(list.getChildAt(0), R.id.itemname) + " " + text(list.getChildAt(0), R.id.quantity));
    }
}
