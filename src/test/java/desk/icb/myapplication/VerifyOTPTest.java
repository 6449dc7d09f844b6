/*
 * Tests VerifyOTP against the code the signup call returns. registered() signs up through the
 * server, keeps the answer's "otp" in code, and builds the intent the registration forms pass on.
 * A right code stores the signup user data as the login and opens the dashboard for the type with
 * the task cleared. A wrong code toasts, stores nothing and opens nothing, and after a resend the
 * same code is still accepted.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import desk.icb.myapplication.merchantpackage.MerchantDashboard;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.MainDashBoard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VerifyOTPTest extends AppHarness {
    /** The code that the sign-up answer carried. */
    private String code;

    @Test
    public void rightCodeSavesTheLoginAndOpensTheUserDashboard() throws Exception {
        Intent intent = registered("user", "9876500030");
        VerifyOTP screen = open(VerifyOTP.class, intent);
        // The progress dialog shown while the screen loads must close before the code is typed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Enter the OTP sent to 9876500030", text(screen, R.id.otpsentto));
        type(screen, R.id.otptext, code);
        screen.findViewById(R.id.verifyotp).performClick();
        // The login preference must equal the "data" extra exactly, which is the signup user
        // object as text.
        assertEquals(intent.getStringExtra("data"), new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        Intent dashboard = nextStarted();
        assertEquals(MainDashBoard.class.getName(), dashboard.getComponent().getClassName());
        // Masking keeps other flags on the intent from affecting the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void wrongCodeIsRefusedAndAfterAResendTheSameCodeOpensTheMerchantDashboard() throws Exception {
        VerifyOTP screen = open(VerifyOTP.class, registered("merchant", "9876500031"));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.otptext, "123");
        screen.findViewById(R.id.verifyotp).performClick();
        assertEquals("Invalid OTP", toast());
        // "0" is what the login preference reads while nothing has been saved.
        assertEquals("0", new SaveImpPrefrences().reterivePrefrence(app, "login_detail"));
        assertNull(nextStarted());
        screen.findViewById(R.id.resendotp).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // code still holds the value from signup, and the resend must leave it valid.
        type(screen, R.id.otptext, code);
        screen.findViewById(R.id.verifyotp).performClick();
        assertEquals(MerchantDashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Registers through the stand-in and builds the intent the registration forms build. */
    private Intent registered(String type, String mobile) throws Exception {
        JSONObject answer = call("signup", "type", type, "name", "New " + type, "mob_no", mobile, "email", "",
                "invite_code", "", "password", "secret12");
        code = answer.getString("otp");
        JSONObject user = answer.getJSONObject("userdata");
        return new Intent(app, VerifyOTP.class).putExtra("type", type).putExtra("mob_no", mobile)
                .putExtra("user_id", user.getString("id")).putExtra("data", "" + user);
    }
}
