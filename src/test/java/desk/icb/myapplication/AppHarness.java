package desk.icb.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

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

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
