/*
 * Exercises the invoice form that opens when a merchant ends an ongoing job, up to the payment
 * question it asks. The helper moves one booking for merchant 11 to ONGOING and opens the form
 * with the job id and a charge of 150, the extras the dashboard passes. One test adds a component,
 * answers that the payment was received and then checks the row in the job history. The other test
 * checks that a non-numeric charge raises no question, that a tap outside the dialog records
 * nothing, and that answering no closes the form and marks the job as not paid.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.userpackage.BookingDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreateInvoiceTest extends AppHarness {

    /** Merchant 11's ONGOING job (charge 150) ended: the form as "End Job" opens it. */
    private CreateInvoice endJob() throws Exception {
        signIn("merchant", "9000000011");
        String id = book("11", "home_address", "House 5", "comment", "Fan", "service_id", "1");
        move(id, "ACCEPTED", "ONGOING");
        return open(CreateInvoice.class, new Intent(app, CreateInvoice.class).putExtra("jobid", id).putExtra("service_charges", "150"));
    }

    /** Taps "Generate Invoice"; the payment question it raises, or null. */
    private Dialog generate(CreateInvoice invoice) {
        // The latest dialog is compared by identity with the one from before the tap, so an older
        // dialog is not taken for a new one. A null result means the form refused the input before
        // asking.
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.generateinvoice).performClick();
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first "other" history entry of merchant 11. Each test books a single job, so
     * this entry is that job.
     */
    private JSONObject job() throws Exception {
        return call("get_job_history", "user_id", "11", "user_type", "merchant", "history_type", "other")
                .getJSONArray("history").getJSONObject(0);
    }

    @Test
    public void chargesAndPaidAnswerCompleteTheJobAndHistoryShowsTheInvoice() throws Exception {
        CreateInvoice invoice = endJob();
        assertEquals("150", text(invoice, R.id.servicecharges));
        type(invoice, R.id.componentsname, "Switch board");
        type(invoice, R.id.componentcharges, "50");
        Dialog ask = generate(invoice);
        assertEquals("Have you received the payment ?", text(ask, R.id.title_msg));
        ask.findViewById(R.id.iagree).performClick();
        waitUntil(invoice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        assertEquals("paid", job().getString("ispaid"));

        BookingDetailsActivity history = open(BookingDetailsActivity.class,
                new Intent(app, BookingDetailsActivity.class).putExtra("type", "merchant"));
        RecyclerView list = history.findViewById(R.id.recyclerBookingDetails);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearInvoice).getVisibility());
        assertEquals("Switch board", text(row, R.id.componentsAdded));
        // 236 is the 150 charge plus 50 for components, giving 200, raised by two 9% additions of
        // 18 each.
        assertEquals("₹236", text(row, R.id.totalEarn));
    }

    @Test
    public void badChargeRefusedOutsideTapRecordsNothingAndNoMeansNotPaid() throws Exception {
        CreateInvoice invoice = endJob();
        type(invoice, R.id.servicecharges, "abc");
        assertNull(generate(invoice));
        assertEquals("Enter valid service charges", toast());

        type(invoice, R.id.servicecharges, "100");
        // A tap on the outer area closes the dialog without an answer. The job stays ONGOING, and
        // the next generate asks the question again.
        generate(invoice).findViewById(R.id.outer_relative).performClick();
        settle();
        assertEquals("ONGOING", job().getString("bookingstatus"));
        generate(invoice).findViewById(R.id.cancel).performClick();
        waitUntil(invoice::isFinishing);
        assertEquals("Not Paid", job().getString("ispaid"));
    }
}
