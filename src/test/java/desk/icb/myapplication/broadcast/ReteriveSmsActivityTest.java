/*
 * Tests phone sign-in on ReteriveSmsActivity, taking the server's code from the sms field that
 * SmsHarness fills from any answer carrying "otp". Get OTP checks the number's length on the
 * device, then asks the server and shows the code form. The code can arrive through an SMS
 * Retriever broadcast or be typed. A right code stores the login and opens the dashboard for the
 * "u_type" extra, a wrong one stores nothing, and resend is offered only after the countdown ends.
 */
package desk.icb.myapplication.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import desk.icb.myapplication.R;
import desk.icb.myapplication.SmsHarness;
import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ReteriveSmsActivityTest extends SmsHarness {

    @Test
    public void userSignsInWithTheOtpTheSmsBrings() throws Exception {
        ReteriveSmsActivity screen = signInScreen("user");
        getOtp(screen, "9876500001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verifyOTPLayout).getVisibility());
        // The broadcast carries a SUCCESS status and the message text, and the screen pulls the
        // code out of it into the OTP field.
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your ICB code is " + sms + "\nFA+9qCX9VSu"));
        // Runs the receiver's main-thread work before the field is read.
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
        // Nine digits fail the local check, so no progress dialog ever appears.
        type(screen, R.id.editTextInputMobile, "900000001");
        screen.findViewById(R.id.buttonGetOTP).performClick();
        assertEquals("Enter valid mobile number.", toast());
        assertNull(ShadowDialog.getLatestDialog());
        // a number the server refuses keeps the number input to correct it
        getOtp(screen, "90000000110000");
        assertEquals("Enter a valid mobile number", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.getOTPLayout).getVisibility());
        getOtp(screen, "9000000011");
        type(screen, R.id.editTextOTP, "123");
        screen.findViewById(R.id.buttonVerify).performClick();
        assertEquals("Invalid OTP", toast());
        assertEquals("0", new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        assertNull(nextStarted());
        // sms now holds the code for the last number the server answered, 9000000011.
        type(screen, R.id.editTextOTP, sms);
        screen.findViewById(R.id.buttonVerify).performClick();
        // The stored login is the merchant with id 11.
        assertEquals("11", new JSONObject(new SaveImpPrefrences().reterivePrefrence(app, "login_detail")).getString("id"));
        assertEquals(MerchantDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resendOffersItselfAfterTheCountdownAndItsCodeSignsIn() throws Exception {
        ReteriveSmsActivity screen = signInScreen("user");
        getOtp(screen, "9876500002");
        View resend = screen.findViewById(R.id.resendotp);
        // After 100 seconds the countdown still shows a "00:" time and resend stays hidden. Thirty
        // more seconds end the countdown and show it.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertEquals(View.GONE, resend.getVisibility());
        assertTrue(text(screen, R.id.timeleft).startsWith("Resend OTP in 00:"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // Clearing sms lets the wait tell the resend's answer apart from the first one.
        sms = null;
        resend.performClick();
        waitUntil(() -> sms != null && !ShadowDialog.getLatestDialog().isShowing());
        // One more second lets the restarted countdown hide resend again.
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
}
