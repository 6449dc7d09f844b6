/*
 * Opens the notice screen once per account type and reads its two rows as date, message and
 * validity. Each type gets its own notices, with the later date on top and 'Tomorrow' in the
 * validity column.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GlobalNotificationTest extends AppHarness {

    @Test
    public void usersAndMerchantsEachSeeTheirOwnNewsNewestFirst() throws Exception {
        assertEquals("[2024-07-03 09:30:00|Ghar Ka Khana Kitchen now delivers lunch and dinner near you.|Tomorrow, "
                + "2024-07-01 10:00:00|Flat 20% off on plumbing visits this week.|Tomorrow]", news("user").toString());
        assertEquals("[2024-07-04 11:15:00|Upload all four documents to keep receiving jobs.|Tomorrow, "
                + "2024-07-02 08:00:00|Payouts are now settled every Monday.|Tomorrow]", news("merchant").toString());
    }

    /** Opens the screen as the home screens do and reads its rows once they arrive. */
    private List<String> news(String type) throws Exception {
        GlobalNotification screen = open(GlobalNotification.class, new Intent(app, GlobalNotification.class).putExtra("type", type));
        RecyclerView list = screen.findViewById(R.id.notificationRecycler);
        // Rows come from the server, so the looper runs until both have reached the adapter.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // An unmeasured list creates no child views; the tall layout makes both rows children that
        // the loop below can read.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.dateTime) + "|" + text(row, R.id.message) + "|" + text(row, R.id.offerValidTill));
        }
        return rows;
    }
}
