package desk.icb.myapplication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import desk.icb.myapplication.broadcast.ReteriveSmsActivity;

import org.junit.Test;

public class SelectUserTypeActivityTest extends AppHarness {

    @Test
    public void eachChoiceOpensThePhoneSignInForItsType() {
        SelectUserTypeActivity choice = open(SelectUserTypeActivity.class);
        choice.findViewById(R.id.selectuser).performClick();
        Intent signIn = nextStarted();
        assertEquals(ReteriveSmsActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("user", signIn.getStringExtra("u_type"));
        choice.findViewById(R.id.selectmerchant).performClick();
        assertEquals("merchant", nextStarted().getStringExtra("u_type"));
    }
}
