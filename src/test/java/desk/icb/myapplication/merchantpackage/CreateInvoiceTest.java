package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.userpackage.BookingDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreateInvoiceTest extends AppHarness {

    /** Merchant 11 signed in with one ONGOING job (electrician, charge 150); returns its id. */
    private String ongoingJob() throws Exception {
        signIn("merchant", "9000000011");
        String id = call("dobooking", "lat", "28.61", "lng", "77.21", "location", "Connaught Place", "home_address", "House 5",
                "comment", "Fan not working", "user_id", "21", "booking_type", "instant", "date", "",
                "merchant_id", "11", "service_id", "1").getString("booking_id");
        call("jobAction", "booking_id", id, "status", "ACCEPTED");
        call("jobAction", "booking_id", id, "status", "ONGOING");
        return id;
    }

    /** Opened as the dashboard's "End Job" opens it. */
    private CreateInvoice invoice(String id) {
        return open(CreateInvoice.class, new Intent(app, CreateInvoice.class).putExtra("jobid", id).putExtra("service_charges", "150"));
    }

    /** The payment question that "Generate Invoice" raises, or null. */
    private Dialog generate(CreateInvoice invoice) {
        Dialog before = ShadowDialog.getLatestDialog();
        invoice.findViewById(R.id.generateinvoice).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        return ask == before ? null : ask;
    }

    /** The only job of merchant 11 as the server holds it. */
    private JSONObject job() throws Exception {
        return call("get_job_history", "user_id", "11", "user_type", "merchant", "history_type", "other")
                .getJSONArray("history").getJSONObject(0);
    }

    @Test
    public void chargesAndPaidAnswerCompleteTheJobAndHistoryShowsTheInvoice() throws Exception {
        String id = ongoingJob();
        CreateInvoice invoice = invoice(id);
        assertEquals("150", text(invoice, R.id.servicecharges));
        type(invoice, R.id.componentsname, "Switch board");
        type(invoice, R.id.componentcharges, "50");
        Dialog ask = generate(invoice);
        assertEquals("Have you received the payment ?", ((TextView) ask.findViewById(R.id.title_msg)).getText().toString());
        ask.findViewById(R.id.iagree).performClick();
        waitUntil(invoice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        assertEquals("paid", job().getString("ispaid"));

        BookingDetailsActivity history = open(BookingDetailsActivity.class,
                new Intent(app, BookingDetailsActivity.class).putExtra("type", "merchant"));
        RecyclerView list = history.findViewById(R.id.recyclerBookingDetails);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("COMPLETED", ((TextView) row.findViewById(R.id.jobstatus)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearInvoice).getVisibility());
        assertEquals("Switch board", ((TextView) row.findViewById(R.id.componentsAdded)).getText().toString());
        assertEquals("₹236", ((TextView) row.findViewById(R.id.totalEarn)).getText().toString());
    }

    @Test
    public void badChargeRefusedOutsideTapRecordsNothingUnpaidAndServerRefusalShown() throws Exception {
        String id = ongoingJob();
        CreateInvoice invoice = invoice(id);
        type(invoice, R.id.servicecharges, "abc");
        assertEquals(null, generate(invoice));
        assertEquals("Enter valid service charges", toast());

        type(invoice, R.id.servicecharges, "100");
        Dialog ask = generate(invoice);
        ask.findViewById(R.id.outer_relative).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertEquals("ONGOING", job().getString("bookingstatus"));

        generate(invoice).findViewById(R.id.cancel).performClick();
        waitUntil(invoice::isFinishing);
        JSONObject done = job();
        assertEquals("Not Paid", done.getString("ispaid"));
        assertEquals("118", done.getString("total"));

        CreateInvoice again = invoice(id);
        generate(again).findViewById(R.id.iagree).performClick();
        waitUntil(() -> ("Job #" + id + " is COMPLETED and cannot be COMPLETED").equals(toast()));
        assertFalse(again.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
