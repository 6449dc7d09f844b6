package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class FoodBookingFinalConfirmationTest extends AppHarness {

    /** Opens the summary as ChooseTiffinTypeFinal does for 2 Roti and 1 Dal Rice of kitchen 7's lunch. */
    private FoodBookingFinalConfirmation openSummary(String wallet) throws Exception {
        return open(FoodBookingFinalConfirmation.class, new Intent(app, FoodBookingFinalConfirmation.class).putExtra("tiffin_id", "2")
                .putExtra("kitchen_id", "7").putExtra("user_id", "21").putExtra("address", "Connaught Place").putExtra("homeaddress", "Flat 4")
                .putExtra("ordertype", "Lunch").putExtra("lat", "28.63").putExtra("lng", "77.21").putExtra("total", "80.0")
                .putExtra("itemsarray", "[{\"itemname\":\"Roti\",\"price\":\"10\",\"quantity\":2,\"itemid\":\"203\"},"
                        + "{\"itemname\":\"Dal Rice\",\"price\":\"60\",\"quantity\":1,\"itemid\":\"202\"}]")
                .putExtra("wallet_balance", wallet).putExtra("redeem_limit", "20"));
    }

    private String wallet(String user) throws Exception {
        return call("getKitchenmenu", "tiffintype_id", "2", "kitchen_id", "7", "user_id", user).getString("wallet_balance");
    }

    /** Confirms and gives the newest order on the server as "total discount_amount points_used item quantity". */
    private String confirm(FoodBookingFinalConfirmation screen) throws Exception {
        screen.findViewById(R.id.confirmbooking).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(BookingDetailsActivity.class.getName() + " user", next[0].getComponent().getClassName() + " " + next[0].getStringExtra("type"));
        JSONObject order = call("foodBookingHistory", "user_id", "21").getJSONArray("data").getJSONObject(0);
        JSONObject item = order.getJSONArray("orderitems").getJSONObject(0);
        return order.getString("total") + " " + order.getString("discount_amount") + " " + order.getString("points_used") + " "
                + item.getString("item_name") + " " + item.getString("quantity");
    }

    @Test
    public void confirmingBooksTheOrderAndOpensTheHistory() throws Exception {
        FoodBookingFinalConfirmation screen = openSummary(wallet("21"));
        assertEquals("1.Dal Rice,2.Roti", text(screen, R.id.itemsname));
        assertEquals("Total amount : ₹80.0", text(screen, R.id.totalamount));
        assertEquals("Lunch", text(screen, R.id.orderfor));
        assertEquals("80 0 0 Roti 2", confirm(screen));
        assertEquals("100", wallet("21"));
    }

    @Test
    public void redeemingTakesTheLimitOffOnlyWhenThePointsSuffice() throws Exception {
        FoodBookingFinalConfirmation screen = openSummary(wallet("21"));
        screen.findViewById(R.id.redeemNow).performClick();
        assertEquals("Total amount : ₹60.0 Applied", text(screen, R.id.totalamount) + " " + text(screen, R.id.redeemNow));
        assertEquals("80 60 20 Roti 2", confirm(screen));
        assertEquals("80", wallet("21"));
        // Fewer points than the kitchen's limit.
        FoodBookingFinalConfirmation poor = openSummary("10");
        poor.findViewById(R.id.redeemNow).performClick();
        assertEquals("Sorry,Not enough I Care You points", toast());
        assertEquals("Total amount : ₹80.0", text(poor, R.id.totalamount));
    }
}
