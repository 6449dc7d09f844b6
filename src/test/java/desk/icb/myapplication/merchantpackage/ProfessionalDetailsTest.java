package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class ProfessionalDetailsTest extends AppHarness {

    /** Opens the form from the profile hub once it unlocks, as the merchant reaches it. */
    private ProfessionalDetails openFromProfile() throws Exception {
        MerchantProfile profile = open(MerchantProfile.class);
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            profile.findViewById(R.id.professionaldetails).performClick();
            return (started[0] = nextStarted()) != null;
        });
        ProfessionalDetails form = open(ProfessionalDetails.class, started[0]);
        RecyclerView skills = form.findViewById(R.id.skillsRecycler);
        waitUntil(() -> skills.getAdapter() != null);
        skills.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        skills.layout(0, 0, 720, 4000);
        return form;
    }

    /** The checkbox of a skill row (services 1..6: Electrician, Plumber, Carpenter, AC, Refrigerator, Cleaning). */
    private CheckBox skill(ProfessionalDetails form, int position) {
        RecyclerView skills = form.findViewById(R.id.skillsRecycler);
        return skills.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.skillsCheckbox);
    }

    private JSONObject services(String id) throws Exception {
        return call("services", "type", "merchant", "merchant_id", id, "user_id", "0");
    }

    @Test
    public void newMerchantPicksSkillsAndGoesOnToDocuments() throws Exception {
        String id = signIn("merchant", "9000000044").getString("id");
        call("updatepersonaldetails", "user_id", id, "name", "Mohan Lal", "email", "mohan@example.com");
        ProfessionalDetails form = openFromProfile();
        assertEquals(6, ((RecyclerView) form.findViewById(R.id.skillsRecycler)).getAdapter().getItemCount());
        skill(form, 1).performClick();
        ((Spinner) form.findViewById(R.id.educationSpinner)).setSelection(3);
        ((Spinner) form.findViewById(R.id.experianceSpinner)).setSelection(2);
        form.findViewById(R.id.savedocuments).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(UploadDocuments.class.getName(), next[0].getComponent().getClassName());
        JSONObject saved = services(id);
        assertEquals("2", saved.getJSONArray("merchant_services").getJSONObject(0).getString("service_id"));
        assertEquals(1, saved.getJSONArray("merchant_services").length());
        assertEquals("Graduation", saved.getJSONObject("merchant_details").getString("experience"));
        assertEquals("3Years", saved.getJSONObject("merchant_details").getString("education"));
    }

    @Test
    public void storedChoicesArePreselectedAndNoSkillIsRefused() throws Exception {
        signIn("merchant", "9000000011");
        ProfessionalDetails form = openFromProfile();
        assertEquals("12th", ((Spinner) form.findViewById(R.id.educationSpinner)).getSelectedItem());
        assertEquals("5Years", ((Spinner) form.findViewById(R.id.experianceSpinner)).getSelectedItem());
        assertTrue(skill(form, 0).isChecked() && skill(form, 1).isChecked() && !skill(form, 2).isChecked());
        skill(form, 0).performClick();
        skill(form, 1).performClick();
        assertTrue(!skill(form, 0).isChecked() && !skill(form, 1).isChecked());
        form.findViewById(R.id.savedocuments).performClick();
        assertEquals("Select skills", toast());
        settle();
        assertNull(nextStarted());
        assertEquals(2, services("11").getJSONArray("merchant_services").length());
    }
}
