/*
 * Checks the referral screen of a signed-in merchant. It shows the merchant's invite code and
 * shares it as plain text through a chooser. A sign-up that uses that code adds points to the
 * merchant's profile.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class ReferralActivityTest extends AppHarness {

    @Test
    public void showsOwnInviteCodeAndSharesIt() throws Exception {
        String id = signIn("merchant", "9100000031").getString("id");
        ReferralActivity share = open(ReferralActivity.class);
        String code = text(share, R.id.invitecode);

        share.findViewById(R.id.sharenow).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The code must appear in the shared message between a space and a colon, exactly as the
        // screen shows it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" " + code + ":"));

        // a friend who signs up with the shown code earns its owner the referral points
        String before = call("get_profiledata", "user_id", id, "type", "merchant").getJSONArray("profile_data").getJSONObject(0).getString("promo_points");
        call("signup", "type", "user", "name", "Friend", "mob_no", "9100000131", "email", "friend@example.com",
                "invite_code", code, "password", "secret1");
        String after = call("get_profiledata", "user_id", id, "type", "merchant").getJSONArray("profile_data").getJSONObject(0).getString("promo_points");
        // Points come back as strings and are compared as numbers within 0.001, so a balance of
        // '10' must become 35.
        assertEquals(Double.parseDouble(before) + 25, Double.parseDouble(after), 0.001);
    }
}
