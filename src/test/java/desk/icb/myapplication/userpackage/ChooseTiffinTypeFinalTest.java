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
    private ChooseTiffinTypeFinal screen;

    /** Opens kitchen 7's lunch menu (Veg Thali 90, Dal Rice 60, Roti 10) with the extras IsFoodServiceAvailable sends. */
    private void openLunchMenu() throws Exception {
        screen = open(ChooseTiffinTypeFinal.class, new Intent(app, ChooseTiffinTypeFinal.class).putExtra("tiffin_id", "2")
                .putExtra("kitchen_id", "7").putExtra("user_id", "21").putExtra("address", "Connaught Place")
                .putExtra("homeaddress", "Flat 4").putExtra("ordertype", "Lunch").putExtra("lat", "28.63").putExtra("lng", "77.21"));
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getChildCount() == 3);
    }

    /** Taps plus or minus on a row; gives the row's counter. */
    private String tap(int position, int button) {
        View row = ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(button).performClick();
        return ((TextView) row.findViewById(R.id.txtcounter)).getText().toString();
    }

    private Intent bookNow() {
        screen.findViewById(R.id.booknow).performClick();
        return nextStarted();
    }

    @Test
    public void quantitiesMakeTheTotalWhichMustReachFiftyBeforeConfirming() throws Exception {
        openLunchMenu();
        tap(2, R.id.plus);
        assertEquals("2", tap(2, R.id.plus));
        assertEquals("Total Amount :₹20.0", text(screen, R.id.totalamount));
        assertNull(bookNow());
        assertEquals("Minimum order must be ₹ 50", toast());
        tap(1, R.id.plus);
        assertEquals("Total Amount :₹80.0", text(screen, R.id.totalamount));
        Intent next = bookNow();
        assertEquals(FoodBookingFinalConfirmation.class.getName(), next.getComponent().getClassName());
        assertEquals("80.0 100 20 Lunch", next.getStringExtra("total") + " " + next.getStringExtra("wallet_balance") + " "
                + next.getStringExtra("redeem_limit") + " " + next.getStringExtra("ordertype"));
        String items = next.getStringExtra("itemsarray");
        assertEquals(true, items.contains("{\"itemname\":\"Roti\",\"price\":\"10\",\"quantity\":2,\"itemid\":\"203\"}")
                && items.contains("{\"itemname\":\"Dal Rice\",\"price\":\"60\",\"quantity\":1,\"itemid\":\"202\"}") && !items.contains("Thali"));
    }

    @Test
    public void minusNeverGoesBelowZeroTakesThePriceOffAndDropsTheItemAtZero() throws Exception {
        openLunchMenu();
        assertEquals("0", tap(1, R.id.minus));
        tap(0, R.id.plus);
        tap(0, R.id.plus);
        assertEquals("1", tap(0, R.id.minus));
        assertEquals(true, text(screen, R.id.totalamount).endsWith(":90.0"));
        assertEquals("0", tap(0, R.id.minus));
        tap(1, R.id.plus);
        Intent next = bookNow();
        assertEquals("60.0 false", next.getStringExtra("total") + " " + next.getStringExtra("itemsarray").contains("Thali"));
    }
}
