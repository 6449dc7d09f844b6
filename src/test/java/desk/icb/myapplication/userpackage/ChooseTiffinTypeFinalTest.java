package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.junit.Test;

public class ChooseTiffinTypeFinalTest extends AppHarness {

    /** Opens the menu of a slot of kitchen 7 with the extras IsFoodServiceAvailable sends. */
    private ChooseTiffinTypeFinal openMenu(String slot) throws Exception {
        Intent intent = new Intent(app, ChooseTiffinTypeFinal.class).putExtra("tiffin_id", slot).putExtra("kitchen_id", "7")
                .putExtra("user_id", "21").putExtra("address", "Connaught Place").putExtra("homeaddress", "Flat 4")
                .putExtra("ordertype", "Lunch").putExtra("lat", "28.63").putExtra("lng", "77.21");
        return open(ChooseTiffinTypeFinal.class, intent);
    }

    /** Taps plus or minus on a row (0 Veg Thali 90, 1 Dal Rice 60, 2 Roti 10) and gives its counter. */
    private static String tap(ChooseTiffinTypeFinal screen, int position, int button) {
        View row = ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(button).performClick();
        return ((TextView) row.findViewById(R.id.txtcounter)).getText().toString();
    }

    private ChooseTiffinTypeFinal lunchMenu() throws Exception {
        ChooseTiffinTypeFinal screen = openMenu("2");
        RecyclerView list = screen.findViewById(R.id.recyclerCategory);
        waitUntil(() -> list.getChildCount() == 3);
        return screen;
    }

    @Test
    public void quantitiesMakeTheTotalWhichMustReachFiftyBeforeConfirming() throws Exception {
        ChooseTiffinTypeFinal screen = lunchMenu();
        tap(screen, 2, R.id.plus);
        assertEquals("2", tap(screen, 2, R.id.plus));
        assertEquals("Total Amount :₹20.0", text(screen, R.id.totalamount));
        screen.findViewById(R.id.booknow).performClick();
        assertEquals("Minimum order must be ₹ 50", toast());
        assertNull(nextStarted());
        tap(screen, 1, R.id.plus);
        assertEquals("Total Amount :₹80.0", text(screen, R.id.totalamount));
        screen.findViewById(R.id.booknow).performClick();
        Intent next = nextStarted();
        assertEquals(FoodBookingFinalConfirmation.class.getName(), next.getComponent().getClassName());
        assertEquals("80.0 100 20", next.getStringExtra("total") + " " + next.getStringExtra("wallet_balance") + " " + next.getStringExtra("redeem_limit"));
        String items = next.getStringExtra("itemsarray");
        assertEquals(true, items.contains("\"itemname\":\"Roti\",\"price\":\"10\",\"quantity\":2,\"itemid\":\"203\"")
                && items.contains("\"itemname\":\"Dal Rice\",\"price\":\"60\",\"quantity\":1,\"itemid\":\"202\"") && !items.contains("Thali"));
    }

    @Test
    public void minusNeverGoesBelowZeroTakesThePriceOffAndDropsTheItemAtZero() throws Exception {
        ChooseTiffinTypeFinal screen = lunchMenu();
        assertEquals("0", tap(screen, 1, R.id.minus));
        tap(screen, 0, R.id.plus);
        tap(screen, 0, R.id.plus);
        assertEquals("1", tap(screen, 0, R.id.minus));
        assertEquals(true, text(screen, R.id.totalamount).endsWith("90.0"));
        assertEquals("0", tap(screen, 0, R.id.minus));
        tap(screen, 1, R.id.plus);
        screen.findViewById(R.id.booknow).performClick();
        Intent next = nextStarted();
        assertEquals("60.0", next.getStringExtra("total"));
        assertEquals(false, next.getStringExtra("itemsarray").contains("Thali"));
    }

    @Test
    public void aClosedSlotShowsServiceNotAvailable() throws Exception {
        ChooseTiffinTypeFinal screen = openMenu("1");
        waitUntil(() -> screen.findViewById(R.id.isserviceavaillinear).getVisibility() == View.VISIBLE);
        assertEquals("Service not available in this area.", toast());
    }
}
