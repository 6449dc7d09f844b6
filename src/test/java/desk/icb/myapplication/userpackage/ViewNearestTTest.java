package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ViewNearestTTest extends AppHarness {

    /** Opens the list as the home does with the nearestMerchant answer for Electrician (1). */
    private ViewNearestT openList() throws Exception {
        signIn("user", "9000000021");
        Intent intent = new Intent(app, ViewNearestT.class)
                .putExtra("nearestObj", call("nearestMerchant", "lat", "28.61", "lng", "77.21", "service_id", "1", "user_id", "21").toString())
                .putExtra("currentloc", "Connaught Place").putExtra("lat", "28.61").putExtra("lng", "77.21")
                .putExtra("servicename", "Electrician").putExtra("sub_serviceid", "1");
        ViewNearestT screen = open(ViewNearestT.class, intent);
        RecyclerView list = screen.findViewById(R.id.viewtechRecycler);
        waitUntil(() -> list.getChildCount() == 2);
        return screen;
    }

    private static View row(ViewNearestT screen, int position, int id) {
        return ((RecyclerView) screen.findViewById(R.id.viewtechRecycler)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void fill(Dialog form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void instantBookingChecksTheFormConfirmsChargesAndReachesTheMerchant() throws Exception {
        ViewNearestT screen = openList();
        assertEquals("Ramesh Kumar", ((TextView) row(screen, 0, R.id.usernametext)).getText().toString());
        // Rating 4 lights four stars.
        assertEquals(R.mipmap.litebluestar, shadowOf(((ImageView) row(screen, 1, R.id.starfour)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.litegreystar, shadowOf(((ImageView) row(screen, 1, R.id.starfive)).getDrawable()).getCreatedFromResId());
        row(screen, 0, R.id.bookNow).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Connaught Place", ((TextView) form.findViewById(R.id.currentLoc)).getText().toString());
        String[][] steps = {{"Enter Address details", "" + R.id.homeaddress, "12 Park Street"},
                {"Enter City name", "" + R.id.cityname, "Delhi"}, {"Enter complain ", "" + R.id.commment, "Fan not working"}};
        for (String[] step : steps) {
            form.findViewById(R.id.booknow).performClick();
            assertEquals(step[0], toast());
            fill(form, Integer.parseInt(step[1]), step[2]);
        }
        form.findViewById(R.id.booknow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iagree).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(155, shadowOf(screen).getResultCode());
        JSONObject job = call("listJob", "merchantId", "11").getJSONArray("data").getJSONObject(0);
        assertEquals("12 Park Street,Delhi,|Fan not working|instant|Connaught Place|PENDING", job.getString("home_address") + "|"
                + job.getString("comment") + "|" + job.getString("booking_type") + "|" + job.getString("location") + "|" + job.getString("status"));
    }

    @Test
    public void scheduledBookingSendsThePickedTimeOnlyWhenChargesAreAgreedAndTheServerAccepts() throws Exception {
        ViewNearestT screen = openList();
        row(screen, 0, R.id.bookNow).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        fill(form, R.id.homeaddress, "12 Park Street");
        fill(form, R.id.cityname, "Delhi");
        fill(form, R.id.commment, "Fan not working");
        form.findViewById(R.id.schedulebookingtext).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2030-1-5 2:05", ((TextView) form.findViewById(R.id.schedulebookingtime)).getText().toString());

        form.findViewById(R.id.booknow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        settle();
        assertEquals("false", "" + call("listJob", "merchantId", "11").get("status"));

        call("change_duty", "user_id", "11", "duty", "off");
        form.findViewById(R.id.booknow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iagree).performClick();
        waitUntil(() -> "Merchant is offline now".equals(toast()));
        assertFalse(screen.isFinishing());

        call("change_duty", "user_id", "11", "duty", "on");
        form.findViewById(R.id.booknow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iagree).performClick();
        waitUntil(screen::isFinishing);
        JSONObject job = call("listJob", "merchantId", "11").getJSONArray("data").getJSONObject(0);
        assertEquals("schedule 2030-1-5 2:05", job.getString("booking_type") + " " + job.getString("date"));
    }
}
