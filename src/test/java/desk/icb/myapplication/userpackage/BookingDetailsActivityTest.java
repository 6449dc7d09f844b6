/*
 * Exercises the booking history screen for users and merchants. Each test seeds state through
 * server calls (orderLunch, book, move, jobAction), signs in and opens the screen with a type
 * extra. Rows are then read after layout. Food orders are listed first, and the otherbookings
 * button switches the list to service jobs. signatures reduces each row to its status plus one
 * letter per visible control, so a whole list's controls compare as one string. status reads a
 * field of the user's first booking from get_job_history.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.Support;
import desk.icb.myapplication.TrackMerchant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class BookingDetailsActivityTest extends AppHarness {

    @Test
    public void userSeesFoodOrdersFirstScansTiffinQrThenTracksRaisesIssueAndCalls() throws Exception {
        signIn("user", "9000000021");
        // A lunch order gives the food list its first row, and the service job with merchant 12 is
        // moved to ACCEPTED.
        orderLunch();
        move(book("12"), "ACCEPTED");
        BookingDetailsActivity screen = openHistory("user");
        View food = rows(screen).get(0);
        // The food order is the first one on the fresh server, so it has order id 1.
        assertEquals("ORDER ID :- 1", text(food, R.id.orderid));
        // Items render as quantity, a dot and the name, each followed by a comma.
        assertEquals("2.Veg Thali,", text(food, R.id.menuitms));

        scan(screen, "icb://tiffin?1");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_terms_data) != null);
        assertEquals("2.Veg Thali\n", text(ShadowDialog.getLatestDialog(), R.id.tv_terms_data));

        screen.findViewById(R.id.otherbookings).performClick();
        // Waits for the service list to replace the food rows; its one job is ACCEPTED.
        waitUntil(() -> rows(screen).size() == 1 && "ACCEPTED".equals(text(rows(screen).get(0), R.id.jobstatus)));
        rows(screen).get(0).findViewById(R.id.trackmerchant).performClick();
        // Tracking passes the job's merchant id, 12.
        assertEquals("12", started(TrackMerchant.class).getStringExtra("merchantId"));
        rows(screen).get(0).findViewById(R.id.issuewithbooking).performClick();
        assertEquals("1", started(Support.class).getStringExtra("job_id"));
        // The call permission is granted first, so the dial tap starts a tel: intent with the
        // merchant's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        rows(screen).get(0).findViewById(R.id.dialnumber).performClick();
        assertEquals("tel:9000000012", nextStarted().getDataString());
    }

    @Test
    public void qrWithoutOrderOrOfAnUnknownOrderShowsNoMenu() throws Exception {
        signIn("user", "9000000021");
        orderLunch();
        BookingDetailsActivity screen = openHistory("user");
        // A code without the tiffin prefix is refused at once, with no server call.
        scan(screen, "17");
        assertEquals("Invalid QR code", toast());
        scan(screen, "icb://tiffin?99");
        // An order id that does not exist is only rejected after the server replies, so settling
        // comes before the toast check.
        settle();
        assertEquals("No data found", toast());
    }

    @Test
    public void serviceRowsOfferWhatTheirStatusAllowsForUsersAndMerchants() throws Exception {
        // Seeds six jobs for user 21: completed and ongoing ones with merchant 11, accepted and
        // pending ones with 12, and cancelled and rejected ones with 13.
        String done = book("11");
        move(done, "ACCEPTED", "ONGOING");
        call("jobAction", "booking_id", done, "status", "COMPLETED", "service_charges", "100", "component_charges", "20",
                "new_component_charges", "0", "components_name", "Switch");
        move(book("11"), "ACCEPTED", "ONGOING");
        move(book("12"), "ACCEPTED");
        book("12");
        // The job to cancel is booked inline, and the cancellation is then sent for it as the
        // user.
        call("jobAction", "booking_id", book("13"), "status", "CANCELLED", "cancelled_by", "user", "reason", "Out of area");
        move(book("13"), "REJECTED");
        signIn("user", "9000000021");
        BookingDetailsActivity user = openHistory("user");
        user.findViewById(R.id.otherbookings).performClick();
        waitUntil(() -> rows(user).size() == 6);
        // Rows come in reverse booking order. PENDING offers only cancel, ACCEPTED offers cancel,
        // track and issue, ONGOING offers track and issue, and COMPLETED offers rate now and
        // invoice.
        assertEquals("[REJECTED:, CANCELLED:, PENDING:C, ACCEPTED:CTI, ONGOING:TI, COMPLETED:RV]", signatures(user));
        View invoice = rows(user).get(5);
        assertEquals("₹22.0", text(invoice, R.id.tax));
        // Service 100 plus components 20 is 120, and the total shown, 141.6, is 120 × 1.18.
        assertEquals("₹141.6", text(invoice, R.id.totalEarn));

        signIn("merchant", "9000000011");
        BookingDetailsActivity merchant = openHistory("merchant");
        // Merchant 11 sees only its own two jobs, the ongoing and the completed one, and the food
        // filter is hidden for merchants.
        assertEquals(2, rows(merchant).size());
        assertEquals(View.GONE, merchant.findViewById(R.id.filterbyfoodlinear).getVisibility());
        // Merchant rows show the income panel but none of the user's cancel, track or issue
        // controls.
        assertEquals("[ONGOING:M, COMPLETED:RVM]", signatures(merchant));
        // The merchant income, 127.44, is 90% of the 141.6 total the user sees.
        assertEquals("₹127.44", text(rows(merchant).get(1), R.id.yourincoe));
    }

    @Test
    public void cancellingAsksFirstThenCancelsOnServerAndCloses() throws Exception {
        String job = book("11");
        signIn("user", "9000000021");
        BookingDetailsActivity screen = openHistory("user");
        screen.findViewById(R.id.otherbookings).performClick();
        waitUntil(() -> rows(screen).size() == 1);
        rows(screen).get(0).findViewById(R.id.cancelbooking).performClick();
        // The reasoncancel button of the first dialog closes it without cancelling, so the booking
        // stays PENDING on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.reasoncancel).performClick();
        settle();
        assertEquals("PENDING", status("bookingstatus"));
        rows(screen).get(0).findViewById(R.id.cancelbooking).performClick();
        // Confirming cancels on the server and toasts with the job id.
        ShadowDialog.getLatestDialog().findViewById(R.id.reasondone).performClick();
        waitUntil(() -> ("Job #" + job + " cancelled").equals(toast()));
        assertEquals("CANCELLED", status("bookingstatus"));
        // The screen is only seen finishing after the main looper is idled two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratingShowsTheStarsSentAndNoLongerOffersRateNow() throws Exception {
        String job = book("11");
        move(job, "ACCEPTED", "ONGOING");
        call("jobAction", "booking_id", job, "status", "COMPLETED", "service_charges", "100", "component_charges", "0",
                "new_component_charges", "0");
        signIn("user", "9000000021");
        BookingDetailsActivity screen = openHistory("user");
        screen.findViewById(R.id.otherbookings).performClick();
        waitUntil(() -> rows(screen).size() == 1);
        rows(screen).get(0).findViewById(R.id.rateNowTextView).performClick();
        // The dialog opens with all five stars lit; submitted untouched it rates 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.submitrating).performClick();
        waitUntil(() -> "Thanks for rating".equals(toast()));
        // The server now stores the five stars sent.
        assertEquals("5", status("rating"));
        View row = rows(screen).get(0);
        // After rating, rate now disappears and only the invoice remains; the brackets are
        // stripped because there is one row.
        assertEquals("COMPLETED:V", signatures(screen).replaceAll("[\\[\\]]", ""));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ratinglinear).getVisibility());
        // The fifth star's lit image shows that all five stars were kept.
        assertEquals(R.mipmap.litebluestar, star(row.findViewById(R.id.starfive)));
    }

    private BookingDetailsActivity openHistory(String type) throws Exception {
        // The type extra selects the user or the merchant view of the history.
        BookingDetailsActivity screen = open(BookingDetailsActivity.class,
                new Intent(app, BookingDetailsActivity.class).putExtra("type", type));
        settle();
        return screen;
    }

    private void orderLunch() throws Exception {
        // Orders kitchen 7's lunch slot (tiffin 2) for user 21, with two of item 201.
        call("bookTiffin", "kitchen_id", "7", "user_id", "21", "tiffin_id", "2", "address", "Karol Bagh",
                "homeaddress", "Flat 4", "itemsarray", "[{\"itemid\":\"201\",\"quantity\":2}]");
    }

    /** Taps the first food row's QR icon; the scanner app answers with the code read. */
    private void scan(BookingDetailsActivity screen, String code) {
        rows(screen).get(0).findViewById(R.id.scanqrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 105 and the CaptureActivity component confirm the scanner was launched by
        // this tap.
        assertEquals(105, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The decoded text comes back in the SCAN_RESULT extra.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** A field of the user's only booking, as the server holds it. */
    private String status(String key) throws Exception {
        // Always reads index 0 of the history, so tests using it keep exactly one booking for user
        // 21.
        return call("get_job_history", "user_id", "21", "user_type", "user").getJSONArray("history").getJSONObject(0).getString(key);
    }

    /** The rows of the list, laid out tall enough for all of them. */
    private static List<View> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerBookingDetails);
        // Only laid-out children are listed, so rows the layout did not reach would be missing
        // from the result.
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each row as its status and the controls it shows: Cancel, Track, Issue, Rate now, inVoice, Merchant income. */
    private static String signatures(Activity screen) {
        // The order of these ids matches the letters in CTIRVM below; changing one means changing
        // the other.
        int[] ids = {R.id.cancelbooking, R.id.trackmerchant, R.id.issuewithbooking, R.id.rateNowTextView, R.id.linearInvoice,
                R.id.yourincomelinear};
        List<String> out = new ArrayList<>();
        for (View row : rows(screen)) {
            StringBuilder s = new StringBuilder(text(row, R.id.jobstatus) + ":");
            for (int i = 0; i < ids.length; i++) {
                // Only VISIBLE controls add a letter, so an ACCEPTED row with cancel, track and
                // issue shown reads ACCEPTED:CTI.
                if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                    s.append("CTIRVM".charAt(i));
                }
            }
            out.add(s.toString());
        }
        return out.toString();
    }

    private Intent started(Class<?> screen) {
        // Each call takes the next started intent, so calls must follow the order in which the
        // screens were started.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
