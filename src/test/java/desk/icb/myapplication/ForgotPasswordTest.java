/*
 * Tests the password reset across two screens. The forgot screen sends the entered mobile or
 * e-mail to the server and starts the code screen for request 121. There, the texted code (the
 * inherited sms field) and a new password finish the reset, and both screens close.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ForgotPasswordTest extends SmsHarness {

    @Test
    public void codeFromTheSmsAndANewPasswordResetItAndBothScreensClose() throws Exception {
        ForgotPassword forgot = open(ForgotPassword.class);
        type(forgot, R.id.editEmail, "priya@example.com");
        forgot.findViewById(R.id.btnreset).performClick();
        IntentForResult[] next = new IntentForResult[1];
        // The code screen starts only after the server answers, so the started-for-result queue is
        // polled.
        waitUntil(() -> (next[0] = shadowOf(forgot).getNextStartedActivityForResult()) != null);
        assertEquals(121, next[0].requestCode);
        ResetPasswordOTP reset = open(ResetPasswordOTP.class, next[0].intent);
        type(reset, R.id.otptext, sms);
        type(reset, R.id.newpassword, "newsecret1");
        reset.findViewById(R.id.resetpassword).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("Password reset successfully", toast());
        // Even a cancelled result coming back from the code screen closes the forgot screen.
        shadowOf(forgot).receiveResult(next[0].intent, Activity.RESULT_CANCELED, null);
        waitUntil(forgot::isFinishing);
    }

    @Test
    public void emptyOrUnknownMobileGetsNoCode() throws Exception {
        ForgotPassword forgot = open(ForgotPassword.class);
        forgot.findViewById(R.id.btnreset).performClick();
        // An empty field is checked locally, so its toast is already shown without any wait.
        assertEquals("Enter Registered Email or Password", toast());
        type(forgot, R.id.editEmail, "9999999999");
        forgot.findViewById(R.id.btnreset).performClick();
        waitUntil(() -> "Mobile number is not registered".equals(toast()));
        // No code screen is started for an unregistered number.
        assertNull(nextStarted());
    }

    @Test
    public void resetRefusesAMissingCodeAShortPasswordAndAWrongCode() throws Exception {
        // Requests a code for this number straight from the server so one exists; the '123' typed
        // below is expected not to match it.
        call("forgot", "mob_no", "9000000021");
        ResetPasswordOTP reset = open(ResetPasswordOTP.class, new Intent(app, ResetPasswordOTP.class).putExtra("mob_no", "9000000021"));
        reset.findViewById(R.id.resetpassword).performClick();
        assertEquals("Enter OTP", toast());
        type(reset, R.id.otptext, "123");
        type(reset, R.id.newpassword, "secret");
        reset.findViewById(R.id.resetpassword).performClick();
        // 'secret' has six characters and is refused, so the length must be more than six.
        assertEquals("Password must be greater than 6 digits", toast());
        type(reset, R.id.newpassword, "newsecret1");
        reset.findViewById(R.id.resetpassword).performClick();
        waitUntil(() -> "Invalid OTP".equals(toast()));
        // A wrong code leaves the screen open for another try.
        assertFalse(reset.isFinishing());
    }
}
