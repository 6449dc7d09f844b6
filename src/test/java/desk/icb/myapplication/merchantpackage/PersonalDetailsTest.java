package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class PersonalDetailsTest extends AppHarness {

    /** Signs the mobile in and opens the form from the profile hub, as the merchant does. */
    private PersonalDetails openFromProfile(String mobile) throws Exception {
        signIn("merchant", mobile);
        MerchantProfile profile = open(MerchantProfile.class);
        waitUntil(() -> text(profile, R.id.profilestatus).length() > 0);
        profile.findViewById(R.id.personaldetails).performClick();
        return open(PersonalDetails.class, nextStarted());
    }

    private JSONObject stored(String id) throws Exception {
        return call("get_profiledata", "user_id", id, "type", "merchant").getJSONArray("profile_data").getJSONObject(0);
    }

    @Test
    public void newMerchantSavesNameAndEmail() throws Exception {
        PersonalDetails form = openFromProfile("9000000066");
        assertEquals("merchant 9000000066", text(form, R.id.textName));
        assertEquals("9000000066", text(form, R.id.textMobile));
        type(form, R.id.textName, "Mohan Lal");
        type(form, R.id.textEmail, "mohan@example.com");
        form.findViewById(R.id.savepersonaldetails).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Personal details updated", toast());
        JSONObject saved = stored(new JSONObject(form.getIntent().getStringExtra("data")).getString("id"));
        assertEquals("Mohan Lal mohan@example.com", saved.getString("name") + " " + saved.getString("email"));
    }

    @Test
    public void nameThenEmailCheckedAndServerRefusalKeepsTheForm() throws Exception {
        PersonalDetails form = openFromProfile("9000000011");
        assertEquals("ramesh@example.com", text(form, R.id.textEmail));
        type(form, R.id.textName, " ");
        type(form, R.id.textEmail, "ramesh@");
        form.findViewById(R.id.savepersonaldetails).performClick();
        assertEquals("Enter Name", toast());
        type(form, R.id.textName, "Ramesh K");
        form.findViewById(R.id.savepersonaldetails).performClick();
        assertEquals("Enter Valid Email Address", toast());
        type(form, R.id.textEmail, "suresh@example.com");
        form.findViewById(R.id.savepersonaldetails).performClick();
        waitUntil(() -> "Email already registered".equals(toast()));
        assertFalse(form.isFinishing());
        assertEquals("Ramesh Kumar", stored("11").getString("name"));
    }
}
