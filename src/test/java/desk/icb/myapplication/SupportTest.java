/*
 * Exercises the Support screen's ticket form, its call and ticket-list buttons, and the job id a
 * ticket carries. Validation checks the subject first, then the problem text. A sent ticket clears
 * both fields and is read back through getsupportticket. The call button first asks for
 * CALL_PHONE, and the dial button opens a tel: URI once that permission is granted.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SupportTest extends AppHarness {

    @Test
    public void checksSubjectThenProblemSendsTicketCallsAndListsTickets() throws Exception {
        signIn("user", "9000000021");
        Support screen = open(Support.class);
        screen.findViewById(R.id.sendfeedback).performClick();
        assertEquals("Please enter subject", toast());
        type(screen, R.id.subject, "Leaking tap");
        screen.findViewById(R.id.sendfeedback).performClick();
        assertEquals("Please type your problem", toast());
        type(screen, R.id.feebacktext, "The plumber left it dripping.");
        screen.findViewById(R.id.sendfeedback).performClick();
        // The seeded data already holds ticket 1 for user 21, so the new ticket is #2.
        waitUntil(() -> toast().startsWith("Your ticket #2 is raised"));
        assertEquals("", text(screen, R.id.subject) + text(screen, R.id.feebacktext));
        // Tickets come newest first, so index 0 is the one just sent. A plain form sends job_id
        // "0".
        JSONObject ticket = call("getsupportticket", "user_id", "21").getJSONArray("data").getJSONObject(0);
        assertEquals("Leaking tap|The plumber left it dripping.|0",
                ticket.getString("title") + "|" + ticket.getString("comment") + "|" + ticket.getString("job_id"));

        screen.findViewById(R.id.calluson).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.dialnumber).performClick();
        assertEquals("tel:5550100100", nextStarted().getDataString());
        screen.findViewById(R.id.viewAllsupporttickets).performClick();
        assertEquals(ViewAllSupportTicketsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ticketCarriesTheJobItIsAboutOrHelp() throws Exception {
        signIn("user", "9000000021");
        // A "job_id" extra is shown on screen and sent with the ticket. A "help" extra instead
        // sends "help" as the job id.
        Support issue = open(Support.class, new Intent(app, Support.class).putExtra("job_id", "5"));
        assertEquals("Job Id:- 5", text(issue, R.id.currentjobid));
        send(issue);
        Support help = open(Support.class, new Intent(app, Support.class).putExtra("help", "help"));
        send(help);
        JSONArray tickets = call("getsupportticket", "user_id", "21").getJSONArray("data");
        // Newest first: the help ticket is index 0 and the job ticket is index 1, so the joined
        // ids read "help5".
        assertEquals("help5", tickets.getJSONObject(0).getString("job_id") + tickets.getJSONObject(1).getString("job_id"));
    }

    private void send(Support screen) throws Exception {
        type(screen, R.id.subject, "Subject");
        type(screen, R.id.feebacktext, "Problem");
        screen.findViewById(R.id.sendfeedback).performClick();
        settle();
    }
}
