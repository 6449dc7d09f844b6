/*
 * Drives the user sign-up form through three paths. A valid entry with the terms ticked must start
 * the OTP screen carrying the account data. Invalid entries must each be refused by a toast, in a
 * fixed order, with no dialog shown. Server refusals must appear as toasts, while the profile
 * switch lets the same phone number sign up as a merchant. The fill helpers type name, phone and
 * password into their fields by position, so every value array lists them in that order.
 */
package desk.icb.myapplication.userpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;
import desk.icb.myapplication.VerifyOTP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserRegisterTest extends AppHarness {

    @Test
    public void registeredUserGoesOnToVerifyTheOtp() throws Exception {
        UserRegister form = fill("Asha Rao", "9876500010", "secret12");
        // The e-mail is typed separately because fill only covers name, phone and password.
        type(form, R.id.textEmail, "asha@example.com");
        form.findViewById(R.id.clicktoaggree).performClick();
        form.findViewById(R.id.next).performClick();
        Intent verify = awaitStarted();
        assertEquals(VerifyOTP.class.getName(), verify.getComponent().getClassName());
        assertEquals("user", verify.getStringExtra("type"));
        assertEquals("9876500010", verify.getStringExtra("mob_no"));
        JSONObject data = new JSONObject(verify.getStringExtra("data"));
        // Name and e-mail are joined into one string, so a single assertion checks that both typed
        // values reached the data extra.
        assertEquals("Asha Rao asha@example.com", data.getString("name") + " " + data.getString("email"));
        // The user_id extra must equal the id inside the data JSON, so the two extras describe the
        // same account.
        assertEquals(data.getString("id"), verify.getStringExtra("user_id"));
    }

    @Test
    public void checksRunInOrderAndTheTermsBoxGatesTheCall() {
        // Each row holds name, phone, password and the expected toast. Each row fixes only the
        // check the row before it failed, so the rows pass only if the checks run in this order.
        // The nine-digit phone and the six-character password are refused, while ten digits and
        // seven characters get through to the terms check.
        String[][] cases = {{"", "", "", "Enter Name"}, {"Asha", "", "secret12", "Enter Phone number"},
                {"Asha", "987650001", "secret12", "Enter Valid Phone Number"},
                {"Asha", "9876500011", "secret", "Password must be greater than 6 digits"},
                {"Asha", "9876500011", "secret1", "Please accept Terms,conditions and privacy policy"}};
        UserRegister form = open(UserRegister.class);
        // Two clicks leave the terms box unticked, which the last row's expected toast relies on.
        form.findViewById(R.id.clicktoaggree).performClick();
        form.findViewById(R.id.clicktoaggree).performClick();
        for (String[] c : cases) {
            fill(form, c);
            form.findViewById(R.id.next).performClick();
            assertEquals(c[3], toast());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusalsAreShownAndTheSwitchRegistersAMerchant() throws Exception {
        // The same phone number is refused as already registered here, yet accepted after the
        // profile switch, so the test expects registration to be checked per account type.
        UserRegister form = fill("Asha", "9000000021", "secret12");
        form.findViewById(R.id.clicktoaggree).performClick();
        form.findViewById(R.id.next).performClick();
        waitUntil(() -> "Mobile number already registered".equals(toast()));
        type(form, R.id.textPhone, "9876500012");
        type(form, R.id.textReferral, "NOSUCH");
        form.findViewById(R.id.next).performClick();
        waitUntil(() -> "Invalid referral code".equals(toast()));
        // Neither refusal may leave the form: no activity is started.
        assertNull(nextStarted());
        type(form, R.id.textPhone, "9000000021");
        // The refused phone is restored and the referral cleared, so the switch is the only change
        // that lets the next submit through.
        type(form, R.id.textReferral, "");
        form.findViewById(R.id.switch_profile).performClick();
        form.findViewById(R.id.next).performClick();
        Intent verify = awaitStarted();
        assertEquals("merchant", verify.getStringExtra("type"));
        assertEquals("merchant", new JSONObject(verify.getStringExtra("data")).getString("type"));
    }

    private UserRegister fill(String... values) {
        UserRegister form = open(UserRegister.class);
        fill(form, values);
        return form;
    }

    private void fill(UserRegister form, String[] values) {
        // Values past the third, such as the expected toast in a case row, are ignored; an array
        // shorter than three throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.textFname, R.id.textPhone, R.id.textPassword};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }
}
