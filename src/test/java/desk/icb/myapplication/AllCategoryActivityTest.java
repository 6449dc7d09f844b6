package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import desk.icb.myapplication.userpackage.BookingDetailsActivity;
import desk.icb.myapplication.userpackage.FoodTypeActivity;
import desk.icb.myapplication.userpackage.MainDashBoard;
import desk.icb.myapplication.userpackage.ViewNearestT;

import model.FusedLocationNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

public class AllCategoryActivityTest extends AppHarness {
    private AllCategoryActivity screen;

    private void openList(Intent intent) throws Exception {
        signIn("user", "9000000021");
        screen = open(AllCategoryActivity.class, intent);
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).getChildCount() > 0);
    }

    private View row(int id) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void aServiceGoesHomeWhichOpensNearbyMerchantsAndABookingThereOpensTheBookings() throws Exception {
        FusedLocationNew.mCurrentLocation = new Location("gps");
        FusedLocationNew.mCurrentLocation.setLatitude(28.61);
        FusedLocationNew.mCurrentLocation.setLongitude(77.21);
        signIn("user", "9000000021");
        MainDashBoard home = open(MainDashBoard.class);
        home.findViewById(R.id.bookservice).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        openList(asked);
        assertEquals("Electrician", ((TextView) row(R.id.categoryname)).getText().toString());
        row(R.id.categoryLinr).performClick();
        shadowOf(home).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(ViewNearestT.class.getName()));
        assertEquals("Electrician 1", next[0].getStringExtra("servicename") + " " + next[0].getStringExtra("sub_serviceid"));
        String near = next[0].getStringExtra("nearestObj");
        assertEquals("true true false", near.contains("Ramesh Kumar") + " " + near.contains("Suresh Singh") + " " + near.contains("Anil Verma"));
        // A booking made there (result 155) brings up the user's bookings.
        shadowOf(home).receiveResult(next[0], 155, new Intent().putExtra("setpin", "true"));
        assertEquals(BookingDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchNarrowsTheListAndTheFoodServiceRowOpensMealSlots() throws Exception {
        openList(new Intent(app, AllCategoryActivity.class));
        AutoCompleteTextView search = screen.findViewById(R.id.adressText);
        search.setText("ghar");
        settle();
        // The window has no focus under the test host, so the device's drop-down is opened here.
        search.showDropDown();
        settle();
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).clickFirstItemContainingText("Ghar Ka Khana Kitchen");
        RecyclerView list = screen.findViewById(R.id.recyclerCategory);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        row(R.id.categoryLinr).performClick();
        Intent next = nextStarted();
        assertEquals(FoodTypeActivity.class.getName() + " 7", next.getComponent().getClassName() + " " + next.getStringExtra("category_id"));
        assertFalse(screen.isFinishing());
    }
}
