/*
 * Exercises the nearest-technician list and its booking form, using server answers fetched through
 * call(). openForm signs in a user and opens the list with a nearestMerchant answer. It then taps
 * book on the first row and walks the form's three required fields. The tests then answer the
 * visiting-charges dialog through book and read the booked job back through job. The screen and
 * form fields carry state from openForm into each test, so openForm must run first in any test
 * that uses form.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ViewNearestTTest extends AppHarness {
    private ViewNearestT screen;
    private Dialog form;

    /** Opens the list as the home does for Electrician (1), taps "book" on the nearest (11), fills the form in order. */
    private void openForm() throws Exception {
        signIn("user", "9000000021");
        screen = open(ViewNearestT.class, new Intent(app, ViewNearestT.class).putExtra("currentloc", "Connaught Place").putExtra("sub_serviceid", "1")
                .putExtra("nearestObj", call("nearestMerchant", "lat", "28.61", "lng", "77.21", "service_id", "1").toString()));
        // Row 0 is only touched after two row views exist, because the rows are not there straight
        // after open.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.viewtechRecycler)).getChildCount() == 2);
        row(0, R.id.bookNow).performClick();
        form = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.homeaddress, R.id.cityname, R.id.commment};
        String[] refusals = {"Enter Address details", "Enter City name", "Enter complain "};
        // Each pass taps book with the current field still empty, expects that field's refusal,
        // then fills it. The refusals must therefore come in address, city, comment order, and the
        // fields end up as x0, x1 and x2.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.booknow).performClick();
            assertEquals(refusals[i], toast());
            ((TextView) form.findViewById(fields[i])).setText("x" + i);
        }
    }

    private View row(int position, int id) {
        // Finds a view inside the row bound at that adapter position; throws NullPointerException
        // if that position has no view holder laid out.
        return ((RecyclerView) screen.findViewById(R.id.viewtechRecycler)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps "book now", answers the visiting-charges dialog. */
    private void book(int answer) {
        form.findViewById(R.id.booknow).performClick();
        // The latest dialog is the charges dialog that book now just opened; answer is the id of
        // one of its buttons (iagree or cancel in these tests).
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    private String job(String keys) throws Exception {
        // Reads the first current job of merchant 11 and joins the values of the space-separated
        // keys, each followed by a bar, so "booking_type date" gives "schedule|2030-1-5 16:45|".
        // getJSONArray throws when there are no current jobs, so the no-job case is checked
        // through status instead.
        JSONObject job = call("listJob", "merchantId", "11").getJSONArray("data").getJSONObject(0);
        String text = "";
        for (String key : keys.split(" ")) {
            text += job.getString(key) + "|";
        }
        return text;
    }

    @Test
    public void instantBookingChecksTheFormConfirmsChargesAndReachesTheMerchant() throws Exception {
        openForm();
        // Suresh Singh's rating 4 lights four stars.
        assertEquals(R.mipmap.litebluestar + " " + R.mipmap.litegreystar, star(row(1, R.id.starfour)) + " " + star(row(1, R.id.starfive)));
        book(R.id.iagree);
        // The screen finishing marks a successful booking, so the job is read only after that.
        waitUntil(screen::isFinishing);
        assertEquals(155, shadowOf(screen).getResultCode());
        // "x0,x1," shows the address and city sent together as one home_address joined by commas.
        // x2 is the comment, and the location comes from the currentloc extra.
        assertEquals("x0,x1,|x2|instant|Connaught Place|", job("home_address comment booking_type location"));
    }

    @Test
    public void scheduledBookingGoesOnlyWhenChargesAreAgreedAndTheServerAccepts() throws Exception {
        openForm();
        form.findViewById(R.id.schedulebookingtext).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 0 is January, and the job's date reads 2030-1-5.
        date.updateDate(2030, 0, 5);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback run and open the time picker before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 45);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        book(R.id.cancel);
        settle();
        // Refusing the charges must send no booking, so listJob answers with status false; adding
        // it to "" turns the boolean into text for the comparison.
        assertEquals("false", "" + call("listJob", "merchantId", "11").get("status"));
        // Taking merchant 11 off duty makes the agreed booking fail with the offline toast;
        // turning duty back on lets the same form go through.
        call("change_duty", "user_id", "11", "duty", "off");
        book(R.id.iagree);
        waitUntil(() -> "Merchant is offline now".equals(toast()));
        call("change_duty", "user_id", "11", "duty", "on");
        book(R.id.iagree);
        waitUntil(screen::isFinishing);
        assertEquals("schedule|2030-1-5 16:45|", job("booking_type date"));
    }

    @Test
    public void aProfileWithNoRatingYetCanBeBooked() throws Exception {
        JSONObject near = call("nearestMerchant", "lat", "28.61", "lng", "77.21", "service_id", "1");
        // The first merchant's rating is blanked to check that the row still binds and its book
        // button still opens the form.
        near.getJSONArray("merchants").getJSONObject(0).put("rating", "");
        // Only nearestObj is passed, without currentloc or sub_serviceid.
        screen = open(ViewNearestT.class, new Intent(app, ViewNearestT.class).putExtra("nearestObj", near.toString()));
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.viewtechRecycler)).getChildCount() == 2);
        row(0, R.id.bookNow).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPlacePickedFromTheFormGoesBackToTheHome() throws Exception {
        openForm();
        form.findViewById(R.id.chaangeLocation).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The place picker is started for request 20. Answering it with RESULT_OK (-1) and a place
        // name must set the screen's result code to 20 and return the name.
        assertEquals(20, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, -1, new Intent().putExtra("sourcename", "Karol Bagh"));
        assertEquals("20 Karol Bagh", shadowOf(screen).getResultCode() + " " + shadowOf(screen).getResultIntent().getStringExtra("sourcename"));
    }
}
