package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class FoodBookingFinalConfirmationTest extends AppHarness {

    /** Opens the summary with the extras ChooseTiffinTypeFinal sends for 2 Roti and 1 Dal Rice of lunch. */
    private FoodBookingFinalConfirmation openSummary(String user) throws Exception {
        String wallet = call("getKitchenmenu", "tiffintype_id", "2", "kitchen_id", "7", "user_id", user).getString("wallet_balance");
        Intent intent = new Intent(app, FoodBookingFinalConfirmation.class).putExtra("tiffin_id", "2").putExtra("kitchen_id", "7")
                .putExtra("user_id", user).putExtra("address", "Connaught Place").putExtra("homeaddress", "Flat 4")
                .putExtra("ordertype", "Lunch").putExtra("lat", "28.63").putExtra("lng", "77.21").putExtra("total", "80.0")
                .putExtra("itemsarray", "[{\"itemname\":\"Roti\",\"price\":\"10\",\"quantity\":2,\"itemid\":\"203\"},"
                        + "{\"itemname\":\"Dal Rice\",\"price\":\"60\",\"quantity\":1,\"itemid\":\"202\"}]")
                .putExtra("wallet_balance", wallet).putExtra("redeem_limit", "20");
        return open(FoodBookingFinalConfirmation.class, intent);
    }

    private JSONObject lastOrder(String user) throws Exception {
        return call("foodBookingHistory", "user_id", user).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void confirmingBooksTheOrderAndOpensTheHistory() throws Exception {
        FoodBookingFinalConfirmation screen = openSummary("21");
        assertEquals("1.Dal Rice,2.Roti", text(screen, R.id.itemsname));
        assertEquals("Total amount : ₹80.0", text(screen, R.id.totalamount));
        assertEquals("Lunch", text(screen, R.id.orderfor));
        screen.findViewById(R.id.confirmbooking).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(BookingDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("user", next[0].getStringExtra("type"));
        JSONObject order = lastOrder("21");
        assertEquals("80 0 2 Roti", order.getString("total") + " " + order.getString("discount_amount") + " "
                + order.getJSONArray("orderitems").getJSONObject(0).getString("quantity") + " "
                + order.getJSONArray("orderitems").getJSONObject(0).getString("item_name"));
    }

    @Test
    public void redeemingTakesTheLimitOffWhenThePointsSuffice() throws Exception {
        FoodBookingFinalConfirmation screen = openSummary("21");
        screen.findViewById(R.id.redeemNow).performClick();
        assertEquals("Total amount : ₹60.0", text(screen, R.id.totalamount));
        assertEquals("Applied", text(screen, R.id.redeemNow));
        screen.findViewById(R.id.confirmbooking).performClick();
        waitUntil(() -> nextStarted() != null);
        assertEquals("60 20", lastOrder("21").getString("discount_amount") + " " + lastOrder("21").getString("points_used"));
        assertEquals("80", call("getKitchenmenu", "tiffintype_id", "2", "kitchen_id", "7", "user_id", "21").getString("wallet_balance"));

        // A new user's 50 points, less two redemptions of 20, leave 10: not enough.
        String user = signIn("user", "9000000077").getString("id");
        for (int i = 0; i < 2; i++) {
            call("bookTiffin", "tiffin_id", "2", "kitchen_id", "7", "user_id", user, "address", "A", "homeaddress", "B", "ordertype", "Lunch",
                    "itemsarray", "[{\"itemid\":\"201\",\"quantity\":1}]", "total", "90", "discount_amount", "70", "discount", "20");
        }
        FoodBookingFinalConfirmation poor = openSummary(user);
        poor.findViewById(R.id.redeemNow).performClick();
        assertEquals("Sorry,Not enough I Care You points", toast());
        assertEquals("Total amount : ₹80.0", text(poor, R.id.totalamount));
    }
}
