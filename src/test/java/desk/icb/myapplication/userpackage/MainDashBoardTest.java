package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.GlobalNotification;
import desk.icb.myapplication.R;
import desk.icb.myapplication.SplashScreen;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import model.FusedLocationNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainDashBoardTest extends AppHarness {

    /** Opens the home as SplashScreen does for a signed-in user at Connaught Place, with notification extras. */
    private MainDashBoard openHome(String notitype, String bookingId) throws Exception {
        signIn("user", "9000000021");
        FusedLocationNew.mCurrentLocation = new Location("gps");
        FusedLocationNew.mCurrentLocation.setLatitude(28.61);
        FusedLocationNew.mCurrentLocation.setLongitude(77.21);
        Intent intent = new Intent(app, MainDashBoard.class).putExtra("calling", "yes");
        return open(MainDashBoard.class, notitype == null ? intent : intent.putExtra("notitype", notitype).putExtra("booking_id", bookingId));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyMerchantsAreMarkersAndATapShowsTheMerchantsInfo() throws Exception {
        MainDashBoard home = openHome(null, null);
        // The map stand-in shows a row per marker after its camera row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        waitUntil(() -> rows.getChildCount() == 4);
        assertEquals("Marker: Anil Verma=2=3.5", ((TextView) rows.getChildAt(3)).getText().toString());
        rows.getChildAt(1).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Ramesh Kumar 12 4.5*", text(info, R.id.markerusername) + " " + text(info, R.id.markerjobcomleted) + " "
                + text(info, R.id.markerratings));
    }

    @Test
    public void notificationExtrasOpenTheirScreens() throws Exception {
        openHome("broadcast", "0");
        Intent next = nextStarted();
        assertEquals(GlobalNotification.class.getName() + " user", next.getComponent().getClassName() + " " + next.getStringExtra("type"));
        openHome("ticket_reply_admin", "1");
        next = nextStarted();
        assertEquals(ViewAllTicketReplyActivity.class.getName() + " 1", next.getComponent().getClassName() + " " + next.getStringExtra("ticket_id"));
    }

    @Test
    public void logoutAsksFirstThenClearsTheLoginAndStartsAgain() throws Exception {
        MainDashBoard home = openHome(null, null);
        home.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutno).performClick();
        settle();
        assertEquals(false, "0".equals(new SaveImpPrefrences().reterivePrefrence(app, "login_detail")));
        home.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutyes).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(SplashScreen.class.getName() + " 0", next[0].getComponent().getClassName() + " "
                + new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
    }
}
