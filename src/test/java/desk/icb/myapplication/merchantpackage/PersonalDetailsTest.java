/*
 * Follows merchant 66 from the profile hub into the personal-details form, which opens from the
 * intent the hub started. It checks the prefilled name and mobile, the order of the checks, a
 * refusal from the server and a successful save read back from the server.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class PersonalDetailsTest extends AppHarness {

    @Test
    public void nameThenEmailCheckedServerRefusalShownThenSaved() throws Exception {
        String id = signIn("merchant", "9000000066").getString("id");
        MerchantProfile profile = open(MerchantProfile.class);
        waitUntil(() -> text(profile, R.id.profilestatus).length() > 0);
        profile.findViewById(R.id.personaldetails).performClick();
        PersonalDetails form = open(PersonalDetails.class, nextStarted());
        assertEquals("merchant 9000000066", text(form, R.id.textName));
        assertEquals("9000000066", text(form, R.id.textMobile));

        // A name made only of a space counts as empty. With both fields bad, only the name message
        // appears, which shows that the name is checked first.
        type(form, R.id.textName, " ");
        type(form, R.id.textEmail, "mohan@");
        form.findViewById(R.id.savepersonaldetails).performClick();
        assertEquals("Enter Name", toast());
        type(form, R.id.textName, "Mohan Lal");
        form.findViewById(R.id.savepersonaldetails).performClick();
        assertEquals("Enter Valid Email Address", toast());
        type(form, R.id.textEmail, "ramesh@example.com");
        form.findViewById(R.id.savepersonaldetails).performClick();
        // The email belongs to another account; the server refuses it and the form stays open.
        waitUntil(() -> "Email already registered".equals(toast()));
        assertFalse(form.isFinishing());

        type(form, R.id.textEmail, "mohan@example.com");
        form.findViewById(R.id.savepersonaldetails).performClick();
        // On success the form finishes and reports the update.
        waitUntil(form::isFinishing);
        assertEquals("Personal details updated", toast());
        JSONObject saved = call("get_profiledata", "user_id", id, "type", "merchant").getJSONArray("profile_data").getJSONObject(0);
        assertEquals("Mohan Lal mohan@example.com", saved.getString("name") + " " + saved.getString("email"));
    }
}
