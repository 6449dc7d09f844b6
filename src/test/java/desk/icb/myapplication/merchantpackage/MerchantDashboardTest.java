/*
 * Drives merchant 11's dashboard through the job list, the job dialog behind each row, the duty
 * switch, notification extras, the exit question and the update prompt. The harness creates jobs
 * as bookings and moves them between states; the dashboard is then opened and awaited until its
 * list holds the expected number of rows. The main button of the dialog moves a job one step at a
 * time, from PENDING to ACCEPTED to ONGOING and then on to the invoice screen. Its cancel button
 * rejects, cancels or hands off, depending on the state. Direct server calls read back what the
 * screen sent.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.GlobalNotification;
import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.util.ArrayList;
import java.util.List;

import model.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MerchantDashboardTest extends AppHarness {

    /** The details of user 21's booking of merchant 11 for an electrician (charge 150). */
    private static final String[] FAN = {"home_address", "House 5", "comment", "Fan", "service_id", "1"};

    /** Merchant 11's dashboard (extras: key, value...) once it lists that many jobs. */
    private MerchantDashboard dashboard(int rows, String... extras) throws Exception {
        signIn("merchant", "9000000011");
        Intent intent = new Intent(app, MerchantDashboard.class);
        // Extras come in key and value pairs; an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        MerchantDashboard d = open(MerchantDashboard.class, intent);
        RecyclerView list = d.findViewById(R.id.newjobrecyclerview);
        // Waiting on the row count, and not only on the adapter, keeps the tests from reading rows
        // before the job fetch has answered.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return d;
    }

    private View row(MerchantDashboard d, int position) {
        RecyclerView list = d.findViewById(R.id.newjobrecyclerview);
        // Laying out the list first makes view holders exist for the positions. Without it,
        // findViewHolderForAdapterPosition returns null.
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView status(MerchantDashboard d, int position) {
        return row(d, position).findViewById(R.id.status);
    }

    /** Taps "view more" on a row; the job dialog it opens. */
    private Dialog jobDialog(MerchantDashboard d, int position) {
        row(d, position).findViewById(R.id.viewmore).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the merchant's duty value as stored on the server, which the switch must keep in step
     * with the screen.
     */
    private String duty(String id) throws Exception {
        return call("get_profiledata", "user_id", id, "type", "merchant").getJSONArray("profile_data").getJSONObject(0).getString("duty");
    }

    @Test
    public void pendingJobAlertsThenAcceptStartAndEndOpenTheInvoice() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener records every player the screen creates, so the test can check that the
        // alert plays and that no second player appears.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the new-job sound with a duration of 2000 ms so the shadow player can load and
        // play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.gotanewjob),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        String id = book("11", FAN);
        MerchantDashboard d = dashboard(1);
        assertEquals("PENDING", status(d, 0).getText().toString());
        assertTrue(players.get(0).isPlaying());

        jobDialog(d, 0).findViewById(R.id.bookNow).performClick();
        // Accepting the job stops the alert.
        assertFalse(players.get(0).isPlaying());
        waitUntil(() -> "ACCEPTED".equals(status(d, 0).getText().toString()));
        // Still only one player after the reload, so an accepted job raises no new alert.
        assertEquals(1, players.size());
        jobDialog(d, 0).findViewById(R.id.bookNow).performClick();
        waitUntil(() -> "ONGOING".equals(status(d, 0).getText().toString()));

        jobDialog(d, 0).findViewById(R.id.bookNow).performClick();
        // Ending an ongoing job starts the invoice screen for a result, with the job id and the
        // booking's charge of 150.
        ShadowActivity.IntentForResult invoice = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(CreateInvoice.class.getName(), invoice.intent.getComponent().getClassName());
        assertEquals(id, invoice.intent.getStringExtra("jobid"));
        assertEquals("150", invoice.intent.getStringExtra("service_charges"));
        // The invoice screen is not run here. The test completes the job on the server itself and
        // then feeds the result back as RESULT_OK.
        call("jobAction", "booking_id", id, "status", "COMPLETED", "service_charges", "150");
        shadowOf(d).receiveResult(invoice.intent, Activity.RESULT_OK, null);
        waitUntil(() -> d.findViewById(R.id.linerarnewjob).getVisibility() == View.VISIBLE);
    }

    @Test
    public void statusBranchesRejectCancelAndOnlyOneOngoingJob() throws Exception {
        // Three bookings in order: one stays PENDING, one becomes ACCEPTED and one ONGOING. They
        // appear as rows 0, 1 and 2 below.
        book("11", FAN);
        String accepted = book("11", FAN), ongoing = book("11", FAN);
        move(accepted, "ACCEPTED");
        move(ongoing, "ACCEPTED", "ONGOING");
        MerchantDashboard d = dashboard(3);
        // Colour marks the state: red for PENDING, blue for ACCEPTED, green for ONGOING.
        assertEquals(Color.RED, status(d, 0).getCurrentTextColor());
        assertEquals(Color.BLUE, status(d, 1).getCurrentTextColor());
        assertEquals(Color.GREEN, status(d, 2).getCurrentTextColor());

        Dialog dialog = jobDialog(d, 2);
        assertEquals("9000000021", text(dialog, R.id.usermobilenumber));
        // On an ongoing job, cancel starts another screen with the job id instead of changing the
        // job. The job still shows ONGOING later on.
        dialog.findViewById(R.id.cancelJOb).performClick();
        assertEquals(ongoing, nextStarted().getStringExtra("job_id"));

        dialog = jobDialog(d, 1);
        // Starting an accepted job is refused while another job is ONGOING.
        dialog.findViewById(R.id.bookNow).performClick();
        assertEquals("You have already ongoing job,before to start please complete previous job", toast());
        dialog.findViewById(R.id.cancelJOb).performClick();
        // Cancelling the accepted job drops it from the list, so the ONGOING job moves up to row
        // 1. Rejecting the pending job next leaves the ONGOING job alone at row 0.
        waitUntil(() -> "ONGOING".equals(status(d, 1).getText().toString()));
        jobDialog(d, 0).findViewById(R.id.cancelJOb).performClick();
        waitUntil(() -> "ONGOING".equals(status(d, 0).getText().toString()));
        String history = call("get_job_history", "user_id", "11", "user_type", "merchant", "history_type", "other").toString();
        // History must hold both outcomes: cancel on an accepted job records CANCELLED, and on a
        // pending job it records REJECTED.
        assertTrue(history.contains("\"bookingstatus\":\"CANCELLED\"") && history.contains("\"bookingstatus\":\"REJECTED\""));
    }

    @Test
    public void dutyTogglesOnlyForAnApprovedProfileAndKycBannerAsksForDocuments() throws Exception {
        MerchantDashboard d = dashboard(0);
        // The profile fetch fills profile_status. Waiting on it makes the duty switch act on a
        // known approval state.
        waitUntil(() -> d.profile_status != null);
        TextView duty = d.findViewById(R.id.onlineofflinetext);
        assertEquals("You are Online", duty.getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.uploadkyc).getVisibility());
        // Duty starts Online and each tap flips it, so "off" comes first. For next = "off" the
        // toast must read "You are offline now", and the duty stored on the server must match.
        for (String next : new String[]{"off", "on", "off"}) {
            d.findViewById(R.id.onlineoffline).performClick();
            waitUntil(() -> ("You are " + next + "line now").equals(toast()));
            assertEquals(next.equals("on") ? "You are Online" : "You are Offline", duty.getText().toString());
            assertEquals(next, duty("11"));
        }

        // A fresh merchant who is not yet approved: the KYC banner shows, and the switch only
        // reports the review.
        String fresh = signIn("merchant", "9000000077").getString("id");
        MerchantDashboard n = open(MerchantDashboard.class);
        waitUntil(() -> n.findViewById(R.id.uploadkyc).getVisibility() == View.VISIBLE);
        n.findViewById(R.id.onlineoffline).performClick();
        assertEquals("I Care You team is reviewing your account", toast());
        // Duty stays off on the server, so the refused tap left it unchanged.
        assertEquals("off", duty(fresh));
        n.findViewById(R.id.uploadkyc).performClick();
        assertEquals(MerchantProfile.class.getName(), nextStarted().getComponent().getClassName());
        // a profile the server does not answer leaves the status unknown: the review message, no crash
        new SaveImpPrefrences().savePrefrencesData(app, "{\"id\":\"999\",\"type\":\"merchant\"}", "login_detail");
        MerchantDashboard gone = open(MerchantDashboard.class);
        settle();
        // Clearing earlier toasts makes sure the message read next comes from this tap and not
        // from an earlier dashboard.
        ShadowToast.reset();
        gone.findViewById(R.id.onlineoffline).performClick();
        assertEquals("I Care You team is reviewing your account", toast());
    }

    @Test
    public void notificationExtrasOpenTheirScreensAndExitAsksFirst() throws Exception {
        // notitype broadcast opens the notification list straight away.
        dashboard(0, "notitype", "broadcast");
        assertEquals(GlobalNotification.class.getName(), nextStarted().getComponent().getClassName());
        MerchantDashboard d = dashboard(0, "notitype", "ticket_reply_admin", "booking_id", "1");
        // For ticket_reply_admin, the booking_id extra is passed on as ticket_id.
        assertEquals("1", nextStarted().getStringExtra("ticket_id"));

        d.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", text(exit, R.id.popuptitle));
        exit.findViewById(R.id.logoutno).performClick();
        // No closes the dialog and keeps the dashboard open.
        assertFalse(exit.isShowing() || d.isFinishing());
        // The back button in the layout raises the same exit question as the system back.
        d.findViewById(R.id.backibutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutyes).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void updatePromptShowsOnlyWhenServerVersionDiffersFromTheApp() throws Exception {
        MerchantDashboard d = dashboard(0);
        waitUntil(() -> d.profile_status != null);
        // After the load, none of the shown dialogs may contain the update button, so no prompt
        // appears when the versions agree.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.updatenow));
        }
        // The prompt is then raised directly to check its text and the store page its button
        // opens.
        new AppUpdateDialog().appupdatedDialog(d, "", "35", "Added new features");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Added new features", text(prompt, R.id.newUpdateText));
        prompt.findViewById(R.id.updatenow).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=desk.icb.myapplication", nextStarted().getDataString());
    }
}
