/*
 * Covers the support-ticket list and a ticket's reply thread. The list shows tickets newest first.
 * Tapping a row starts ViewAllTicketReplyActivity for result with request code 101, and that
 * screen's add-more button finishes with result 101, which makes the list finish as well. A user
 * without tickets gets a toast, and a thread opened from a notification ("isnoti") hides add-more
 * and reports an unknown ticket.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.userpackage.ViewAllTicketReplyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ViewAllSupportTicketsActivityTest extends AppHarness {

    @Test
    public void listsTicketsOpensRepliesAndAddMoreGoesBackToTheForm() throws Exception {
        signIn("user", "9000000021");
        // Adds ticket 2 next to the seeded ticket 1 so that the list has two rows.
        call("savesupportticket", "user_id", "21", "title", "Cold food", "comment", "Dinner arrived cold.", "job_id", "0");
        ViewAllSupportTicketsActivity list = open(ViewAllSupportTicketsActivity.class);
        waitUntil(() -> rows(list, R.id.supportticketsrecycler).size() == 2);
        assertEquals("[Ticket Id:-2|Dinner arrived cold., Ticket Id:-1|The electrician came an hour late.]",
                rows(list, R.id.supportticketsrecycler).toString());

        // Child 1 is the older ticket 1, because rows run newest first.
        View ticketOne = list.<RecyclerView>findViewById(R.id.supportticketsrecycler).getChildAt(1);
        ticketOne.findViewById(R.id.lineardetailview).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, opened.requestCode);
        // The reply screen is opened with the exact intent the list sent.
        ViewAllTicketReplyActivity replies = open(ViewAllTicketReplyActivity.class, opened.intent);
        waitUntil(() -> rows(replies, R.id.viewallsupportticketrecycler).size() == 2);
        assertEquals("Ticket Id:-1", text(replies, R.id.txt_user_name));
        assertEquals("The electrician came an hour late.", text(replies, R.id.ticketTitle));
        assertEquals("[The electrician came an hour late., Sorry for the delay, we have spoken to the merchant.]",
                rows(replies, R.id.viewallsupportticketrecycler).toString());

        replies.findViewById(R.id.addmoreticket).performClick();
        assertEquals(101, shadowOf(replies).getResultCode());
        assertTrue(replies.isFinishing());
        // The result is handed back by hand with the request intent and code 101, as the system
        // would deliver it.
        shadowOf(list).receiveResult(opened.intent, 101, shadowOf(replies).getResultIntent());
        assertTrue(list.isFinishing());
    }

    @Test
    public void noTicketsAndAThreadOpenedFromANotification() throws Exception {
        signIn("user", "9222222222");
        open(ViewAllSupportTicketsActivity.class);
        waitUntil(() -> "No tickets found".equals(toast()));
        Intent noti = new Intent(app, ViewAllTicketReplyActivity.class).putExtra("ticket_title", "Ticket")
                .putExtra("isnoti", "yes").putExtra("ticket_id", "9");
        ViewAllTicketReplyActivity replies = open(ViewAllTicketReplyActivity.class, noti);
        assertEquals(View.GONE, replies.findViewById(R.id.addmoreticket).getVisibility());
        // Ticket 9 does not exist on the server.
        waitUntil(() -> "No such ticket".equals(toast()));
    }

    /** Each laid-out row as its visible texts joined by "|". */
    private static List<String> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // The list is laid out first because only its laid-out child views are read.
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.ticketid, R.id.tickettitle}) {
                TextView view = list.getChildAt(i).findViewById(id);
                // Hidden views are skipped. That is why reply rows show only their text, while
                // ticket rows also show "Ticket Id:-n".
                if (view.getVisibility() == View.VISIBLE) {
                    // A "|" goes only between two visible texts, never in front of the first.
                    row.append(row.length() > 0 ? "|" : "").append(view.getText());
                }
            }
            out.add(row.toString());
        }
        return out;
    }
}
