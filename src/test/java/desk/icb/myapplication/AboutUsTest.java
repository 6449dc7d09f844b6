/*
 * Checks the about screen's links. Three of them open the detail screen with a header and the
 * first characters of their text. The contact link shows the call and mail buttons: calling first
 * asks for the phone permission and dials only once it is granted, and mailing sends to one
 * support address.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;

public class AboutUsTest extends AppHarness {

    @Test
    public void eachLinkShowsItsTextAndContactCallsOrMails() throws Exception {
        AboutUs about = open(AboutUs.class);
        assertEquals("About US|About us-", page(about, R.id.aboutuslinear));
        assertEquals("Term and Conditions|TERMS & CONDITIONS", page(about, R.id.termsandcondition_linear));
        assertEquals("Privacy Policy|This Privacy Policy", page(about, R.id.privacyPilicy_linear));

        PrivacyPolicyFullDetail contact = follow(about, R.id.contactus_linear);
        assertEquals("Contact Us|", text(contact, R.id.txt_user_name) + "|" + text(contact, R.id.detailtextview));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ontactuslinear).getVisibility());
        contact.findViewById(R.id.calluson).performClick();
        // Without CALL_PHONE granted, the first tap starts the permission request rather than a
        // call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.calluson).performClick();
        assertEquals("tel:5550000000", nextStarted().getDataString());
        contact.findViewById(R.id.emailat).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private PrivacyPolicyFullDetail follow(AboutUs about, int link) {
        about.findViewById(link).performClick();
        // The link's own start is taken off the queue and opened as a real screen, so a later
        // nextStarted sees only intents started after it.
        return open(PrivacyPolicyFullDetail.class, nextStarted());
    }

    /** The page a link opens, as its header and the start of its text. */
    private String page(AboutUs about, int link) {
        PrivacyPolicyFullDetail page = follow(about, link);
        String first = text(page, R.id.detailtextview).split("\n")[0];
        // At most 19 characters of the first line are kept. 'This Privacy Policy' fills all 19,
        // while 'TERMS & CONDITIONS' is 18, so that page's first line is the heading alone.
        return text(page, R.id.txt_user_name) + "|" + first.substring(0, Math.min(19, first.length()));
    }
}
