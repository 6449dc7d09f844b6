package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordTest extends AppHarness {
    private HttpServer gateway;
    private volatile String sms;

    @Test
    public void codeFromTheSmsAndANewPasswordResetItAndBothScreensClose() throws Exception {
        ForgotPassword forgot = open(ForgotPassword.class);
        type(forgot, R.id.editEmail, "9000000021");
        forgot.findViewById(R.id.btnreset).performClick();
        IntentForResult[] next = new IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(forgot).getNextStartedActivityForResult()) != null);
        assertEquals(121, next[0].requestCode);
        ResetPasswordOTP reset = open(ResetPasswordOTP.class, next[0].intent);
        type(reset, R.id.otptext, sms);
        type(reset, R.id.newpassword, "newsecret1");
        reset.findViewById(R.id.resetpassword).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("Password reset successfully", toast());
        shadowOf(forgot).receiveResult(next[0].intent, Activity.RESULT_CANCELED, null);
        waitUntil(forgot::isFinishing);
    }

    @Test
    public void emptyOrUnknownMobileGetsNoCode() throws Exception {
        ForgotPassword forgot = open(ForgotPassword.class);
        forgot.findViewById(R.id.btnreset).performClick();
        assertEquals("Enter Registered Email or Password", toast());
        type(forgot, R.id.editEmail, "9999999999");
        forgot.findViewById(R.id.btnreset).performClick();
        waitUntil(() -> "Mobile number is not registered".equals(toast()));
        assertNull(nextStarted());
    }

    @Test
    public void resetRefusesAMissingCodeAShortPasswordAndAWrongCode() throws Exception {
        call("forgot", "mob_no", "9000000021");
        ResetPasswordOTP reset = open(ResetPasswordOTP.class, new Intent(app, ResetPasswordOTP.class).putExtra("mob_no", "9000000021"));
        reset.findViewById(R.id.resetpassword).performClick();
        assertEquals("Enter OTP", toast());
        type(reset, R.id.otptext, "123");
        type(reset, R.id.newpassword, "secret");
        reset.findViewById(R.id.resetpassword).performClick();
        assertEquals("Password must be greater than 6 digits", toast());
        type(reset, R.id.newpassword, "newsecret1");
        reset.findViewById(R.id.resetpassword).performClick();
        waitUntil(() -> "Invalid OTP".equals(toast()));
        assertFalse(reset.isFinishing());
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
