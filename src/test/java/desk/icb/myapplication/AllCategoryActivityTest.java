/*
 * Drives the category list in two ways. Started for a result from the user home screen, picking a
 * service hands it back, and home then opens that service's nearby merchants and later the
 * bookings. Opened directly, the search box narrows the list to one kitchen, whose row opens its
 * meal slots. openList waits for rows, since they arrive from the backend.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import desk.icb.myapplication.userpackage.MainDashBoard;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

public class AllCategoryActivityTest extends AppHarness {
    private AllCategoryActivity screen;

    private void openList(Intent intent) throws Exception {
        screen = open(AllCategoryActivity.class, intent);
        // Rows come from a server reply, so the looper is run until the first child exists.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getChildCount() > 0);
    }

    private View row(int id) {
        // Always adapter position 0; both tests read or tap only the top row.
        return ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void aServiceGoesHomeWhichOpensItsMerchantsNearbyThenTheBookings() throws Exception {
        signIn("user", "9000000021");
        fix(28.61, 77.21);
        MainDashBoard home = open(MainDashBoard.class);
        home.findViewById(R.id.bookservice).performClick();
        // The home button starts the list for a result, and this one intent is used both to open
        // the list and to hand its result back.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        openList(asked);
        assertEquals("Electrician", ((TextView) row(R.id.categoryname)).getText().toString());
        row(R.id.categoryLinr).performClick();
        // Robolectric does not route results between activities, so the list's result code and
        // intent are passed to home by hand.
        shadowOf(home).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        nextStarted(); // the list's own start, still queued for the app
        // Home's next start comes only after a server reply, so it is awaited rather than read at
        // once.
        Intent next = awaitStarted();
        assertEquals(".userpackage.ViewNearestT", next.getComponent().getShortClassName());
        // Electricians only: Suresh Singh, not Anil Verma.
        String near = next.getStringExtra("nearestObj");
        assertEquals("Electrician true false", next.getStringExtra("servicename") + " " + near.contains("Suresh") + " " + near.contains("Anil"));
        // A booking made there (result 155) brings up the user's bookings.
        shadowOf(home).receiveResult(next, 155, new Intent());
        assertEquals(".userpackage.BookingDetailsActivity", nextStarted().getComponent().getShortClassName());
    }

    @Test
    public void searchNarrowsTheListAndTheFoodServiceRowOpensMealSlots() throws Exception {
        signIn("user", "9000000021");
        openList(new Intent(app, AllCategoryActivity.class));
        AutoCompleteTextView search = screen.findViewById(R.id.adressText);
        search.setText("ghar");
        // No window focus under the test host: the drop-down is opened by hand.
        search.showDropDown();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).clickFirstItemContainingText("Ghar Ka Khana Kitchen");
        // The list filters after the pick, so the looper is run until exactly one row is left.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getAdapter().getItemCount() == 1);
        row(R.id.categoryLinr).performClick();
        Intent next = nextStarted();
        // The food row passes kitchen id 7, and isFinishing being false shows the list stays open
        // beneath the meal-slot screen.
        assertEquals(".userpackage.FoodTypeActivity 7 false", next.getComponent().getShortClassName() + " "
                + next.getStringExtra("category_id") + " " + screen.isFinishing());
    }
}
