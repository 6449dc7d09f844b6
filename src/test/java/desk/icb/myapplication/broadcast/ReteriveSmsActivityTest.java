package desk.icb.myapplication.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.sun.net.httpserver.HttpServer;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ReteriveSmsActivityTest extends AppHarness {
    private HttpServer gateway;
    private volatile String sms;

    @Test
    public void userSignsInWithTheOtpTheSmsBrings() throws Exception {
        ReteriveSmsActivity screen = signInScreen("user");
        getOtp(screen, "9876500001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verifyOTPLayout).getVisibility());
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your ICB code is " + sms + "\nFA+9qCX9VSu"));
        ShadowLooper.idleMainLooper();
        assertEquals(sms, text(screen, R.id.editTextOTP));
        screen.findViewById(R.id.buttonVerify).performClick();
        JSONObject login = new JSONObject(new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        assertEquals("9876500001", login.getString("mob_no"));
        assertEquals("user", login.getString("type"));
        assertEquals(MainDashBoard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortNumberAndWrongOtpAreRefusedThenTheMerchantGetsItsDashboard() throws Exception {
        ReteriveSmsActivity screen = signInScreen("merchant");
        type(screen, R.id.editTextInputMobile, "900000001");
        screen.findViewById(R.id.buttonGetOTP).performClick();
        assertEquals("Enter valid mobile number.", toast());
        assertNull(ShadowDialog.getLatestDialog());
        getOtp(screen, "9000000011");
        type(screen, R.id.editTextOTP, "123");
        screen.findViewById(R.id.buttonVerify).performClick();
        assertEquals("Invalid OTP", toast());
        assertEquals("0", new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        assertNull(nextStarted());
        type(screen, R.id.editTextOTP, sms);
        screen.findViewById(R.id.buttonVerify).performClick();
        assertEquals("11", new JSONObject(new SaveImpPrefrences().reterivePrefrence(app, "login_detail")).getString("id"));
        assertEquals(MerchantDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resendOffersItselfAfterTheCountdownAndItsCodeSignsIn() throws Exception {
        ReteriveSmsActivity screen = signInScreen("user");
        getOtp(screen, "9876500002");
        View resend = screen.findViewById(R.id.resendotp);
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertEquals(View.GONE, resend.getVisibility());
        assertTrue(text(screen, R.id.timeleft).startsWith("Resend OTP in 00:"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        sms = null;
        resend.performClick();
        waitUntil(() -> sms != null && !ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, resend.getVisibility());
        type(screen, R.id.editTextOTP, sms);
        screen.findViewById(R.id.buttonVerify).performClick();
        assertEquals(MainDashBoard.class.getName(), nextStarted().getComponent().getClassName());
    }

    private ReteriveSmsActivity signInScreen(String type) {
        return open(ReteriveSmsActivity.class, new Intent(app, ReteriveSmsActivity.class).putExtra("u_type", type));
    }

    private void getOtp(ReteriveSmsActivity screen, String mobile) throws Exception {
        type(screen, R.id.editTextInputMobile, mobile);
        screen.findViewById(R.id.buttonGetOTP).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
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
