/*
 * Tests the user home screen with the PlacesGeocoder shadow in place. openHome signs in user 21,
 * fixes the device near Janpath and opens MainDashBoard with calling=yes plus any extra pairs
 * given. next names the next started screen and one of its extras. The tests cover the merchant
 * markers and their info dialog, the service search that chains two for-result screens, and
 * notification extras opening their screens. They also cover logout.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import device.PlacesGeocoder;

import model.ShowUserInfoOnMarker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@Config(shadows = PlacesGeocoder.class)
public class MainDashBoardTest extends AppHarness {

    /** Opens the home as SplashScreen does for a signed-in user near Janpath, with these extras. */
    private MainDashBoard openHome(String... extras) throws Exception {
        signIn("user", "9000000021");
        fix(28.6139, 77.2090);
        Intent intent = new Intent(app, MainDashBoard.class).putExtra("calling", "yes");
        // Extras must come as name, value pairs; an odd count reads past the end of the array on
        // the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(MainDashBoard.class, intent);
    }

    private String next(String extra) {
        Intent next = nextStarted();
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(extra);
    }

    @Test
    public void nearbyMerchantsAreMarkersAndATapShowsTheMerchantsInfo() throws Exception {
        MainDashBoard home = openHome();
        // The map stand-in: a camera row, then a row per marker (three merchants).
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        // Four children means the camera row plus three merchants.
        waitUntil(() -> rows.getChildCount() == 4);
        // Child 1 is the first marker.
        rows.getChildAt(1).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The dialog shows the merchant's name, jobs completed, and rating followed by a star.
        assertEquals("Ramesh Kumar 12 4.5*", text(info, R.id.markerusername) + " " + text(info, R.id.markerjobcomleted) + " "
                + text(info, R.id.markerratings));
    }

    @Test
    public void markerInfoOfSeparatorsOnlyClosesAndSaysSo() throws Exception {
        MainDashBoard home = openHome();
        // An info string made only of separators yields no fields, so the dialog closes and a
        // toast says nothing was found.
        new ShowUserInfoOnMarker(home, "==");
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No information found", toast());
    }

    @Test
    public void aChosenServiceIsSearchedAtTheNamedPlaceAndAPickedPlaceSearchesAgain() throws Exception {
        MainDashBoard home = openHome();
        home.findViewById(R.id.bookservice).performClick();
        // A one-element array lets the wait lambdas below store the latest for-result request.
        ShadowActivity.IntentForResult[] started = {shadowOf(home).getNextStartedActivityForResult()};
        // Result code 105 answers the category chooser with a category name and cat_id.
        shadowOf(home).receiveResult(started[0].intent, 105, new Intent().putExtra("categoryname", "Electrician").putExtra("cat_id", "1"));
        waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        // The next search starts at the geocoded name of the device's fix, and image_url has been
        // saved as the server base plus uploads.
        assertEquals("Janpath, New Delhi " + server.baseUrl() + "uploads", started[0].intent.getStringExtra("currentloc") + " "
                + new SaveImpPrefrences().reterivePrefrence(app, "image_url"));
        // Result code 20 answers with a picked place; the search then starts again there, with
        // category 1 passed on as sub_serviceid.
        shadowOf(home).receiveResult(started[0].intent, 20, new Intent().putExtra("sourcename", "Karol Bagh, New Delhi")
                .putExtra("lat", "28.6519").putExtra("lng", "77.1909"));
        waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals("Karol Bagh, New Delhi 28.6519 1", started[0].intent.getStringExtra("currentloc") + " "
                + started[0].intent.getStringExtra("lat") + " " + started[0].intent.getStringExtra("sub_serviceid"));
    }

    @Test
    public void notificationExtrasOpenTheirScreens() throws Exception {
        // A broadcast notification opens the global notifications with the user type.
        openHome("notitype", "broadcast", "booking_id", "0");
        assertEquals(".GlobalNotification user", next("type"));
        // For an admin ticket reply, the booking_id extra goes on as ticket_id.
        openHome("notitype", "ticket_reply_admin", "booking_id", "1");
        assertEquals(".userpackage.ViewAllTicketReplyActivity 1", next("ticket_id"));
    }

    @Test
    public void logoutConfirmedClearsTheLoginAndStartsAgain() throws Exception {
        openHome().findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutyes).performClick();
        // Confirming logout sets login_detail to 0 in the preferences before the splash screen is
        // started again.
        waitUntil(() -> "0".equals(new SaveImpPrefrences().reterivePrefrence(app, "login_detail")));
        assertEquals(".SplashScreen", nextStarted().getComponent().getShortClassName());
    }
}
