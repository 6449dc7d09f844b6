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

import desk.icb.myapplication.userpackage.FoodTypeActivity;
import desk.icb.myapplication.userpackage.MainDashBoard;
import desk.icb.myapplication.userpackage.ViewNearestT;

import model.FusedLocationNew;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

public class AllCategoryActivityTest extends AppHarness {

    private AllCategoryActivity openList(Intent intent) throws Exception {
        AllCategoryActivity screen = open(AllCategoryActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recyclerCategory);
        waitUntil(() -> list.getChildCount() > 0);
        return screen;
    }

    private static View row(AllCategoryActivity screen, int position, int id) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aServiceGoesBackHomeWhichOpensTheMerchantsNearbyForIt() throws Exception {
        signIn("user", "9000000021");
        FusedLocationNew.mCurrentLocation = new Location("gps");
        FusedLocationNew.mCurrentLocation.setLatitude(28.61);
        FusedLocationNew.mCurrentLocation.setLongitude(77.21);
        MainDashBoard home = open(MainDashBoard.class);
        home.findViewById(R.id.bookservice).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        AllCategoryActivity screen = openList(asked);
        assertEquals("Electrician", ((TextView) row(screen, 0, R.id.categoryname)).getText().toString());
        row(screen, 0, R.id.categoryLinr).performClick();
        assertEquals(105, shadowOf(screen).getResultCode());
        shadowOf(home).receiveResult(asked, 105, shadowOf(screen).getResultIntent());
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent().getClassName().equals(ViewNearestT.class.getName()));
        assertEquals("Electrician 1", next[0].getStringExtra("servicename") + " " + next[0].getStringExtra("sub_serviceid"));
        JSONArray merchants = new org.json.JSONObject(next[0].getStringExtra("nearestObj")).getJSONArray("merchants");
        assertEquals("Ramesh Kumar Suresh Singh", merchants.getJSONObject(0).getString("name") + " " + merchants.getJSONObject(1).getString("name"));
        assertEquals(2, merchants.length());
    }

    @Test
    public void searchNarrowsTheListAndTheFoodServiceRowOpensMealSlots() throws Exception {
        signIn("user", "9000000021");
        AllCategoryActivity screen = openList(new Intent(app, AllCategoryActivity.class));
        AutoCompleteTextView search = screen.findViewById(R.id.adressText);
        search.setText("ghar");
        settle();
        // The window has no focus under the test host, so the device's drop-down is opened here.
        search.showDropDown();
        settle();
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).clickFirstItemContainingText("Ghar Ka Khana Kitchen");
        RecyclerView list = screen.findViewById(R.id.recyclerCategory);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        row(screen, 0, R.id.categoryLinr).performClick();
        Intent next = nextStarted();
        assertEquals(FoodTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("category_id"));
        assertFalse(screen.isFinishing());
    }
}
