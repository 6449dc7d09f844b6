package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VerifyOTPTest extends AppHarness {
    private HttpServer gateway;
    private volatile String sms;

    @Test
    public void rightCodeSavesTheLoginAndOpensTheUserDashboard() throws Exception {
        Intent intent = registered("user", "9876500030");
        VerifyOTP screen = open(VerifyOTP.class, intent);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Enter the OTP sent to 9876500030", text(screen, R.id.otpsentto));
        type(screen, R.id.otptext, sms);
        screen.findViewById(R.id.verifyotp).performClick();
        assertEquals(intent.getStringExtra("data"), new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        Intent dashboard = nextStarted();
        assertEquals(MainDashBoard.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void wrongCodeIsRefusedAndAResentCodeOpensTheMerchantDashboard() throws Exception {
        VerifyOTP screen = open(VerifyOTP.class, registered("merchant", "9876500031"));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.otptext, "123");
        screen.findViewById(R.id.verifyotp).performClick();
        assertEquals("Invalid OTP", toast());
        assertEquals("0", new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        assertNull(nextStarted());
        screen.findViewById(R.id.resendotp).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.otptext, sms);
        screen.findViewById(R.id.verifyotp).performClick();
        assertEquals(MerchantDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Registers through the stand-in and builds the intent the registration forms build. */
    private Intent registered(String type, String mobile) throws Exception {
        JSONObject user = call("signup", "type", type, "name", "New " + type, "mob_no", mobile, "email", "",
                "invite_code", "", "password", "secret12").getJSONObject("userdata");
        return new Intent(app, VerifyOTP.class).putExtra("type", type).putExtra("mob_no", mobile)
                .putExtra("user_id", user.getString("id")).putExtra("data", "" + user);
    }

    /** The SMS the server sends: a pass-through in front of the stand-in that keeps the last "otp" it answered. */
    @Before
    public void smsGateway() throws Exception {
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI().getPath().substring(1)).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(ex.getRequestBody().readAllBytes());
            byte[] body = c.getInputStream().readAllBytes();
            Matcher otp = Pattern.compile("\"otp\":\"(\\d+)\"").matcher(new String(body, "UTF-8"));
            if (otp.find()) {
                sms = otp.group(1);
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        System.setProperty("icb.backend.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
    }

    @After
    public void stopGateway() {
        gateway.stop(0);
    }
}
