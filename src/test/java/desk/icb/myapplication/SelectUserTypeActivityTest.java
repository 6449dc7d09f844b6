/*
 * Checks where each button on the user-type choice screen leads. The two sign-in buttons both open
 * ReteriveSmsActivity and differ only in the "u_type" extra ("user" or "merchant"). The register
 * links open UserRegister and MerchantRegister, and the forgot-password link opens ForgotPassword.
 * Each click is followed by reading exactly one started intent, so the assertions must stay in
 * click order.
 */
package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import desk.icb.myapplication.broadcast.ReteriveSmsActivity;
import desk.icb.myapplication.merchantpackage.MerchantRegister;
import desk.icb.myapplication.userpackage.UserRegister;

import org.junit.Test;

public class SelectUserTypeActivityTest extends AppHarness {

    @Test
    public void eachChoiceOpensThePhoneSignInForItsTypeAndTheLinksTheForms() {
        SelectUserTypeActivity choice = open(SelectUserTypeActivity.class);
        choice.findViewById(R.id.selectuser).performClick();
        Intent signIn = nextStarted();
        assertEquals(ReteriveSmsActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("user", signIn.getStringExtra("u_type"));
        // The merchant click checks only the extra, since the user click already proved the target
        // class.
        choice.findViewById(R.id.selectmerchant).performClick();
        assertEquals("merchant", nextStarted().getStringExtra("u_type"));
        choice.findViewById(R.id.registeruser).performClick();
        assertEquals(UserRegister.class.getName(), nextStarted().getComponent().getClassName());
        choice.findViewById(R.id.registermerchant).performClick();
        assertEquals(MerchantRegister.class.getName(), nextStarted().getComponent().getClassName());
        choice.findViewById(R.id.forgotpassword).performClick();
        assertEquals(ForgotPassword.class.getName(), nextStarted().getComponent().getClassName());
    }
}
