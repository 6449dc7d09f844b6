/*
 * Drives SplashScreen from a launch to the screen it routes to. The launch helper grants
 * fine-location permission and keeps feeding GPS fixes until the splash finishes, then reads the
 * intent it started. With no stored login the splash goes to SelectUserTypeActivity and stores a
 * device token. A stored login goes to the dashboard for its type and passes on the push extras. A
 * Robolectric shadow of FirebaseInstanceId covers a device whose push service hands out no token.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.firebase.iid.FirebaseInstanceId;

import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class SplashScreenTest extends AppHarness {

    @Test
    public void newInstallGetsTokenAndFixThenOpensUserTypeChoice() throws Exception {
        assertEquals(SelectUserTypeActivity.class.getName(), launch(new Intent(app, SplashScreen.class)).getComponent().getClassName());
        // Any stored token passes here; only the unset value "0" fails.
        assertEquals(false, "0".equals(new SaveImpPrefrences().reterivePrefrence(app, "device_token")));
        // Lets remaining work finish so that a toast raised after routing would still be caught.
        settle();
        assertNull("no rating is sent at a start", toast());
    }

    @Test
    public void storedLoginOpensTheDashboardOfItsTypeWithTheNotificationExtras() throws Exception {
        Intent push = new Intent(app, SplashScreen.class).putExtra("notitype", "accept").putExtra("booking_id", "5");
        // Signing in as a user, and later as a merchant, switches the branch the splash takes. The
        // same push intent is reused, so both dashboards must receive its "booking_id".
        signIn("user", "9000000021");
        Intent next = launch(push);
        assertEquals(MainDashBoard.class.getName(), next.getComponent().getClassName());
        // Only the user route is checked for the extra "calling" set to "yes".
        assertEquals("yes", next.getStringExtra("calling"));
        assertEquals("accept", next.getStringExtra("notitype"));
        assertEquals("5", next.getStringExtra("booking_id"));
        signIn("merchant", "9000000011");
        next = launch(push);
        assertEquals(MerchantDashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("booking_id"));
    }

    /** A device on which the push service hands out no token. */
    @Implements(FirebaseInstanceId.class)
    public static class NoPushToken {
        @Implementation
        protected String getToken() {
            // A null token makes the splash save its own fallback, whose prefix the test checks.
            return null;
        }
    }

    @Test
    @Config(shadows = NoPushToken.class, instrumentedPackages = "com.google.firebase.iid")
    public void withoutAPushTokenTheFallbackIsSavedAsTheDeviceToken() throws Exception {
        Intent next = launch(new Intent(app, SplashScreen.class));
        assertEquals(SelectUserTypeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new SaveImpPrefrences().reterivePrefrence(app, "device_token").startsWith("custom-driver"));
    }

    /** Runs a launch with the permission and a fix until the splash routes; gives the screen it opened. */
    private Intent launch(Intent intent) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreen splash = open(SplashScreen.class, intent);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Each round posts a fresh fix and runs the main looper for one second, so location
        // callbacks and delayed routing get a chance to run. It repeats until the splash is
        // finishing.
        waitUntil(() -> {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return splash.isFinishing();
        });
        // Read only once the splash has finished, so the routed screen is the one returned.
        return nextStarted();
    }
}
