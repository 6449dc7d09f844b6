/*
 * Checks the merchant menu: the promo amount passed in as an extra, the screen each entry leads
 * to, and the logout flow. The link test taps every entry listed in a table, reads the intent that
 * the tap started and then opens the target screen from that intent. The logout test shows that
 * the yes answer clears the stored login data only when the server accepts the logout. An unknown
 * login leaves the data in place and the menu open.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.GlobalNotification;
import desk.icb.myapplication.PrivacyPolicyFullDetail;
import desk.icb.myapplication.R;
import desk.icb.myapplication.ReferralActivity;
import desk.icb.myapplication.SplashScreen;
import desk.icb.myapplication.Support;
import desk.icb.myapplication.admin.AdminMain;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuActivityTest extends AppHarness {

    private MenuActivity openMenu() {
        // as MerchantDashboard opens it, with the promo points of the profile
        return open(MenuActivity.class, new Intent(app, MenuActivity.class).putExtra("promo_amount", "40"));
    }

    @Test
    public void showsPromoAmountAndEveryLinkOpensItsScreen() throws Exception {
        signIn("merchant", "9000000011");
        MenuActivity menu = openMenu();
        assertEquals("₹40", text(menu, R.id.amount));
        // Each row holds the view to tap, the screen it must start, and an extra key and value to
        // compare. A null key skips the extra check for screens that the menu starts without
        // extras.
        Object[][] links = {
                {R.id.linearnotifications, GlobalNotification.class, "type", "merchant"},
                {R.id.paycomminsion, AdminCommisionQr.class, null, null},
                {R.id.addbankdetails, BankDetailActivity.class, null, null},
                {R.id.support_team, Support.class, "help", "help"},
                {R.id.linearcreditscore, PayoutActivity.class, null, null},
                {R.id.aboutus, PrivacyPolicyFullDetail.class, "menu", "aboutus"},
                {R.id.contactus, PrivacyPolicyFullDetail.class, "menu", "contactus"},
                {R.id.cancellation_linear, PrivacyPolicyFullDetail.class, "menu", "cancellation"},
                {R.id.termsandcondition_linear, PrivacyPolicyFullDetail.class, "menu", "termsandconditions"},
                {R.id.privacyPilicy_linear, PrivacyPolicyFullDetail.class, "menu", "privacypolicy"},
                {R.id.linearreceivetiffin, AdminMain.class, null, null},
                {R.id.ll_shareapp, ReferralActivity.class, null, null}};
        for (Object[] link : links) {
            menu.findViewById((Integer) link[0]).performClick();
            Intent started = nextStarted();
            // The started intent is compared by class name, so a link to the wrong screen fails
            // even if that screen would open.
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            if (link[2] != null) {
                assertEquals(link[3], started.getStringExtra((String) link[2]));
            }
            // each opened screen comes up from the intent the menu built
            open((Class<? extends android.app.Activity>) link[1], started);
            settle();
        }
    }

    @Test
    public void logoutAsksFirstAndOnlyTheServersYesClearsTheLogin() throws Exception {
        SaveImpPrefrences prefs = new SaveImpPrefrences();
        // Stores a login with id 999, which the server does not know, before the menu opens. The
        // first yes answer below is therefore made for that login.
        prefs.savePrefrencesData(app, "{\"id\":\"999\",\"type\":\"merchant\"}", "login_detail");
        MenuActivity menu = openMenu();

        menu.findViewById(R.id.llinearlogout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Logout", text(ask, R.id.logoutMaintitle));
        // The no answer must do nothing but close the dialog.
        ask.findViewById(R.id.logoutno).performClick();
        assertFalse(ask.isShowing());

        // the server does not know this login: it stays
        menu.findViewById(R.id.llinearlogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutyes).performClick();
        waitUntil(() -> "Some technical issue occured.".equals(toast()));
        assertFalse(menu.isFinishing());
        assertTrue(prefs.reterivePrefrence(app, "login_detail").contains("999"));

        signIn("merchant", "9000000011");
        // A url entry is stored as well, so the yes case can show that logout resets it too; both
        // entries then read back as "0".
        prefs.savePrefrencesData(app, "https://service.example/", "url");
        menu.findViewById(R.id.llinearlogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logoutyes).performClick();
        waitUntil(menu::isFinishing);
        Intent started = nextStarted();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
        // The splash screen starts with CLEAR_TASK, so nothing of the signed-in stack stays behind
        // it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("0", prefs.reterivePrefrence(app, "login_detail"));
        assertEquals("0", prefs.reterivePrefrence(app, "url"));
    }
}
