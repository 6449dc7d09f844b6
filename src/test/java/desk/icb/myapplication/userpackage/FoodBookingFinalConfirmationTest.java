/*
 * Tests the food order summary screen. openSummary supplies the extras the menu screen sends and
 * varies only the wallet balance. With 10 points redeeming is refused, while with 100 points the
 * 20 redeem limit comes off the 80 total. Confirming books the order and opens the user's booking
 * history. The server's copy of the order and the wallet are then checked.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class FoodBookingFinalConfirmationTest extends AppHarness {

    /** Opens the summary as ChooseTiffinTypeFinal does for 2 Roti and 1 Dal Rice of kitchen 7's lunch, for user 21. */
    private FoodBookingFinalConfirmation openSummary(String wallet) {
        return open(FoodBookingFinalConfirmation.class, new Intent(app, FoodBookingFinalConfirmation.class).putExtra("tiffin_id", "2")
                .putExtra("kitchen_id", "7").putExtra("user_id", "21").putExtra("address", "Connaught Place").putExtra("homeaddress", "Flat 4")
                .putExtra("ordertype", "Lunch").putExtra("total", "80.0").putExtra("wallet_balance", wallet).putExtra("redeem_limit", "20")
                .putExtra("itemsarray", "[{\"itemname\":\"Roti\",\"quantity\":2,\"itemid\":\"203\"},{\"itemname\":\"Dal Rice\",\"quantity\":1,\"itemid\":\"202\"}]"));
    }

    @Test
    public void summaryRedeemedPointsAndConfirmingBookTheOrderThenOpenTheHistory() throws Exception {
        FoodBookingFinalConfirmation screen = openSummary("10");
        // A balance of 10 is below the redeem limit of 20, so redeeming is refused.
        screen.findViewById(R.id.redeemNow).performClick();
        assertEquals("Sorry,Not enough I Care You points", toast());
        screen = openSummary("100");
        // Items show as quantity, a dot and the name; Dal Rice is listed first though it is second
        // in itemsarray.
        assertEquals("1.Dal Rice,2.Roti|Total amount : ₹80.0|Lunch", text(screen, R.id.itemsname) + "|" + text(screen, R.id.totalamount)
                + "|" + text(screen, R.id.orderfor));
        screen.findViewById(R.id.redeemNow).performClick();
        // 80 minus the 20 redeemed is 60, and the button text changes to Applied.
        assertEquals("Total amount : ₹60.0 Applied", text(screen, R.id.totalamount) + " " + text(screen, R.id.redeemNow));
        screen.findViewById(R.id.confirmbooking).performClick();
        Intent next = awaitStarted();
        assertEquals(".userpackage.BookingDetailsActivity user", next.getComponent().getShortClassName() + " " + next.getStringExtra("type"));
        JSONObject order = call("foodBookingHistory", "user_id", "21").getJSONArray("data").getJSONObject(0);
        // The server keeps the total of 80, the payable 60 in discount_amount, the 20 points used
        // and the two order items.
        assertEquals("80 60 20 2", order.getString("total") + " " + order.getString("discount_amount") + " " + order.getString("points_used")
                + " " + order.getJSONArray("orderitems").length());
        // The wallet has dropped from 100 to 80 by the 20 points used.
        assertEquals("80", call("getKitchenmenu", "tiffintype_id", "2", "kitchen_id", "7", "user_id", "21").getString("wallet_balance"));
    }
}
