/*
 * Tests the admin screens that mark a tiffin order as received and as paid. order() books a lunch
 * for user 21 at kitchen 7, and orderOnServer() reads its state back. scan() answers the barcode
 * CaptureActivity with a given QR text. Only a QR of the form "icb-tiffin?<id>" fills the booking
 * id, and both screens also accept a typed id. An unknown id is refused and leaves the real order
 * Pending and unpaid.
 */
package desk.icb.myapplication.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.CaptureActivity;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class AdminMainTest extends AppHarness {

    /** Places a lunch order of user 21 at kitchen 7 and returns its id. */
    private String order() throws Exception {
        // The item list travels as a JSON array string in a single field, and the answer carries
        // the new "order_id".
        return call("bookTiffin", "tiffin_id", "2", "kitchen_id", "7", "user_id", "21", "address", "Connaught Place",
                "homeaddress", "Flat 4", "ordertype", "lunch", "lat", "28.63", "lng", "77.21",
                "itemsarray", "[{\"itemid\":\"201\",\"itemname\":\"Veg Thali\",\"quantity\":\"1\"}]",
                "total", "90", "discount_amount", "0", "discount", "0").getString("order_id");
    }

    private JSONObject orderOnServer(String id) throws Exception {
        return call("getMenu", "order_id", id, "scan_type", "normal");
    }

    /** Taps the scan button and answers the scanner's request with the QR text. */
    private void scan(Activity screen, String qr) {
        screen.findViewById(R.id.receivetf).performClick();
        // The scan tap starts the scanner for result. Its request intent is reused so that
        // receiveResult matches it.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
        // The decoded text goes back in the "SCAN_RESULT" extra with RESULT_OK.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
    }

    @Test
    public void scansATiffinInThenMarksItPaidByTypedId() throws Exception {
        String id = order();
        AdminMain admin = open(AdminMain.class);

        // AdminMain's button only starts ReceiveTF, so the test opens that screen itself from the
        // started intent.
        admin.findViewById(R.id.receivetf).performClick();
        ReceiveTF receive = open(ReceiveTF.class, nextStarted());
        scan(receive, "icb-tiffin?" + id);
        // The part after "icb-tiffin?" lands in the booking id field.
        assertEquals(id, text(receive, R.id.bookingid));
        receive.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Tiffin received successfully".equals(toast()));
        assertEquals("Received", orderOnServer(id).getString("cooking_status"));
        // Receiving changes only cooking_status; the payment stays unpaid until the next step.
        assertEquals("unpaid", orderOnServer(id).getString("payment_status"));

        admin.findViewById(R.id.receivePayment).performClick();
        ReceivePayment pay = open(ReceivePayment.class, nextStarted());
        type(pay, R.id.bookingid, id);
        pay.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Payment received successfully".equals(toast()));
        // The first history entry is expected to be the order just placed, now both paid and
        // Received.
        JSONObject history = call("foodBookingHistory", "user_id", "21").getJSONArray("data").getJSONObject(0);
        assertEquals("paid", history.getString("payment_status"));
        assertEquals("Received", history.getString("cooking_status"));
    }

    @Test
    public void badQrAndUnknownOrderAreRefused() throws Exception {
        String id = order();
        ReceiveTF receive = open(ReceiveTF.class);
        ReceivePayment pay = open(ReceivePayment.class);
        // A dash instead of "?" fails the format, and so does a bare id on the payment screen.
        scan(receive, "icb-tiffin-" + id);
        assertEquals("Invalid QR code", toast());
        // A refused scan leaves the field empty.
        assertEquals("", text(receive, R.id.bookingid));
        scan(pay, id);
        assertEquals("Invalid QR code", toast());

        type(receive, R.id.bookingid, "999");
        receive.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Not Received".equals(toast()));
        type(pay, R.id.bookingid, "999");
        pay.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Payment not received".equals(toast()));
        // The failed attempts on id 999 leave the real order untouched.
        assertEquals("Pending", orderOnServer(id).getString("cooking_status"));
        assertEquals("unpaid", orderOnServer(id).getString("payment_status"));
    }
}
