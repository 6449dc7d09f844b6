package desk.icb.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import model.FusedLocationNew;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh backend stand-in for each test with the app pointed at it, and the device's
 * part (looper, started intents, toasts). Screens are driven through their own views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected BackendServer server;
    protected Application app;
    private final Location before = FusedLocationNew.mCurrentLocation;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("icb.backend.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @After
    public void restoreFix() {
        FusedLocationNew.mCurrentLocation = before;
    }

    /** Puts the device at this position (restored after the test). */
    protected void fix(double lat, double lng) {
        FusedLocationNew.mCurrentLocation = new Location(LocationManager.GPS_PROVIDER);
        FusedLocationNew.mCurrentLocation.setLatitude(lat);
        FusedLocationNew.mCurrentLocation.setLongitude(lng);
    }

    /** Runs the main looper until the condition holds; server answers arrive from other threads. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("waited 6 s in vain");
    }

    /** Lets the answers of the calls in flight arrive and their callbacks run (and the calls those make). */
    protected void settle() throws Exception {
        // Quiet for five looks in a row: a call's thread that has just started shows no frames yet.
        for (int i = 0, quiet = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            quiet = requestInFlight() ? 0 : quiet + 1;
            if (quiet == 5) {
                return;
            }
            Thread.sleep(10);
        }
        fail("calls still in flight after 6 s");
    }

    private static boolean requestInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ServerHandler.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Posts straight to the stand-in, for a test's set-up (params as key, value, key, value...). */
    protected JSONObject call(String method, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + method).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Signs a mobile in through the stand-in (as the phone sign-in does) and stores the login. */
    protected JSONObject signIn(String type, String mobile) throws Exception {
        JSONObject user = call("signup", "type", type, "name", type + " " + mobile, "mob_no", mobile, "email", "",
                "invite_code", "", "password", "").getJSONObject("userdata");
        new SaveImpPrefrences().savePrefrencesData(app, user.toString(), "login_detail");
        return user;
    }

    /** User 21's instant booking of the merchant at Flat 4, Connaught Place, for a fan repair; the booking id. */
    protected String book(String merchant) throws Exception {
        return book(merchant, "home_address", "Flat 4", "location", "Connaught Place", "comment", "Fan repair");
    }

    /** User 21's instant booking of the merchant with these details (key, value...); the booking id. */
    protected String book(String merchant, String... details) throws Exception {
        String[] params = Arrays.copyOf(new String[]{"user_id", "21", "merchant_id", merchant, "booking_type", "instant"}, 6 + details.length);
        System.arraycopy(details, 0, params, 6, details.length);
        return call("dobooking", params).getString("booking_id");
    }

    /** Takes the job through these statuses on the server, in order. */
    protected void move(String job, String... statuses) throws Exception {
        for (String s : statuses) {
            call("jobAction", "booking_id", job, "status", s);
        }
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    protected Intent awaitStarted() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image (a rating star) shows. */
    protected static int star(View star) {
        return shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId();
    }

    /** Measures and lays the list out, a phone wide and tall enough for all its rows. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
    }
}
