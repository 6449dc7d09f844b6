/*
 * Tests merchant sign-up: the field checks, the server's refusals and the hand-off to OTP
 * verification. Valid input sent to a working server must start the verify screen with the type,
 * the mobile number and the form data as JSON. Each local check must stop with its own message
 * before any dialog appears. A refused connection must close the request dialog and leave the form
 * open with nothing started.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.VerifyOTP;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MerchantRegisterTest extends AppHarness {

    @Test
    public void registeredMerchantGoesOnToVerifyTheOtp() throws Exception {
        MerchantRegister form = fill("Mohan Das", "9876500020", "mohan@example.com", "secret12");
        form.findViewById(R.id.clicktoaggree).performClick();
        // The terms link starts a view intent. Reading it here removes it, so the next started
        // intent is the verify screen.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        form.findViewById(R.id.next).performClick();
        // Awaited, since the verify screen starts only after the server answers.
        Intent verify = awaitStarted();
        assertEquals(VerifyOTP.class.getName(), verify.getComponent().getClassName());
        assertEquals("merchant", verify.getStringExtra("type"));
        assertEquals("9876500020", verify.getStringExtra("mob_no"));
        assertEquals("mohan@example.com", new JSONObject(verify.getStringExtra("data")).getString("email"));
    }

    @Test
    public void checksRunInOrderAndAMalformedEmailIsRefused() {
        // Each row holds name, phone, email, password and the expected message, and passes the
        // earlier checks to reach the next one. The nine-digit phone fails for length. An email
        // without @ and one without a dot after the domain are both refused.
        String[][] cases = {{"", "", "", "", "Enter Name"}, {"Mohan", "", "", "", "Enter Phone number"},
                {"Mohan", "987650002", "mohan@example.com", "secret12", "Enter Valid Phone Number"},
                {"Mohan", "9876500021", "mohan.example.com", "secret12", "Enter Valid Email Address"},
                {"Mohan", "9876500021", "mohan@example", "secret12", "Enter Valid Email Address"},
                {"Mohan", "9876500021", "mohan@example.com", "", "Enter Password"},
                {"Mohan", "9876500021", "mohan@example.com", "secret", "Password must be greater than 6 digits"},
                {"Mohan", "9876500021", "mohan@example.com", "secret1", "Please accept Terms,conditions and privacy policy"}};
        MerchantRegister form = open(MerchantRegister.class);
        // After two taps the terms are not accepted, as the last row shows: it is valid in every
        // other field and still stops at the terms check.
        form.findViewById(R.id.clicktoaggree).performClick();
        form.findViewById(R.id.clicktoaggree).performClick();
        for (String[] c : cases) {
            fill(form, c);
            form.findViewById(R.id.next).performClick();
            assertEquals(c[4], toast());
        }
        // No dialog was shown, so none of the rows got as far as the request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusalsAreShownAndARefusedConnectionOpensNothing() throws Exception {
        // This number belongs to an existing merchant, so the server refuses it first.
        MerchantRegister form = fill("Mohan", "9000000011", "mohan@example.com", "secret12");
        form.findViewById(R.id.clicktoaggree).performClick();
        // Throws away the view intent from the terms tap, so the final assert sees only what the
        // request starts.
        nextStarted();
        form.findViewById(R.id.next).performClick();
        waitUntil(() -> "Mobile number already registered".equals(toast()));
        type(form, R.id.textPhone, "9876500022");
        type(form, R.id.textEmail, "ramesh@example.com");
        form.findViewById(R.id.next).performClick();
        waitUntil(() -> "Email already registered".equals(toast()));
        // Binding port 0 takes a free port, and the try block closes it at once. The backend then
        // points at a port with no listener, and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("icb.backend.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        type(form, R.id.textEmail, "mohan@example.com");
        form.findViewById(R.id.next).performClick();
        // The dialog shown for the request must be dismissed when the request fails.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
        assertFalse(form.isFinishing());
    }

    private MerchantRegister fill(String... values) {
        MerchantRegister form = open(MerchantRegister.class);
        fill(form, values);
        return form;
    }

    private void fill(MerchantRegister form, String[] values) {
        // Field ids in the order of the values. Each value array needs at least four entries;
        // further ones, such as the expected message, are ignored.
        int[] ids = {R.id.textFname, R.id.textPhone, R.id.textEmail, R.id.textPassword};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }
}
