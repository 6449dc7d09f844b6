/*
 * Each test opens one screen with a plain intent and no signed-in user, and checks only what the
 * screen shows once started.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import desk.icb.myapplication.merchantpackage.AdminCommisionQr;
import desk.icb.myapplication.merchantpackage.AllJobsActivity;
import desk.icb.myapplication.userpackage.NearestTActivity;
import desk.icb.myapplication.userpackage.PaymentActivity;

import org.junit.Test;

/** The screens that only show their layout: each opens, and those with the custom bar show its title and close. */
public class PlainScreensTest extends AppHarness {

    /**
     * The bar's title is in txt_user_name and its logo view acts as back; a tap must finish the
     * screen.
     */
    private void titledAndCloses(Class<? extends Activity> screen, String title) {
        Activity s = open(screen);
        assertEquals(title, text(s, R.id.txt_user_name));
        s.findViewById(R.id.logo).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void adminCommissionQr() {
        // The expected title keeps its trailing space.
        titledAndCloses(AdminCommisionQr.class, "Pay Admin Commission ");
    }

    @Test
    public void paymentMode() {
        titledAndCloses(PaymentActivity.class, "Set Payment Mode");
    }

    @Test
    public void allJobsShowsAnEmptyList() {
        AllJobsActivity s = open(AllJobsActivity.class);
        assertEquals("All Jobs", text(s, R.id.txt_user_name));
        // Nothing is loaded into this list, so its adapter holds zero items.
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.jobRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void nearestT() {
        NearestTActivity s = open(NearestTActivity.class);
        // Only checks that the content view holds a single root view.
        assertEquals(1, ((android.view.ViewGroup) s.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void codeVerification() {
        // The screen stays open when started without extras.
        assertFalse(open(CodeVerificationActivity.class).isFinishing());
    }
}
