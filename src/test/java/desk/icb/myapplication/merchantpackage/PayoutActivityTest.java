/*
 * Checks merchant 11's payout list after one job is booked, moved through ACCEPTED and ONGOING and
 * completed as paid with a charge of 100. It also checks the message shown to a merchant with no
 * payouts. The job is finished by direct server calls before sign-in, so the screen's first fetch
 * already sees it.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.junit.Test;

public class PayoutActivityTest extends AppHarness {

    @Test
    public void listsThePayoutOfACompletedJob() throws Exception {
        String job = book("11", "service_id", "1", "lat", "28.61", "lng", "77.21", "location", "Connaught Place",
                "home_address", "Flat 4", "comment", "Fan not working", "date", "");
        move(job, "ACCEPTED", "ONGOING");
        call("jobAction", "booking_id", job, "status", "COMPLETED", "service_charges", "100", "component_charges", "0",
                "new_component_charges", "0", "components_name", "", "ispaid", "Paid");
        signIn("merchant", "9000000011");

        PayoutActivity payouts = open(PayoutActivity.class);
        RecyclerView list = payouts.findViewById(R.id.payoutRecycler);
        // Waiting for a laid-out child makes sure row 0 exists before it is read.
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // total 118 (100 + 9% + 9%), less the 10% commission
        assertEquals("₹106.2", text(row, R.id.payoutamount));
        assertEquals("1", text(row, R.id.payouttxnid));
        assertEquals("-", text(row, R.id.payoutmode));
    }

    @Test
    public void noPayoutsSaysSo() throws Exception {
        signIn("merchant", "9000000012");
        PayoutActivity payouts = open(PayoutActivity.class);
        waitUntil(() -> "No payouts yet".equals(toast()));
        // With no payouts, the screen shows the message and never sets an adapter.
        assertEquals(null, ((RecyclerView) payouts.findViewById(R.id.payoutRecycler)).getAdapter());
    }
}
