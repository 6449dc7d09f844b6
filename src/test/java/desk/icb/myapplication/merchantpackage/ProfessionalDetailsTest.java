/*
 * Drives the merchant professional-details form as merchant 11. The merchant signs in, reaches the
 * form from the profile hub and sees the stored education, experience and skills. A save with no
 * skill ticked is refused, and a new choice is then saved and read back through the server's
 * services call. The skill helper lays the recycler out before each lookup, so the view holder for
 * a row exists when its checkbox is fetched.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.Spinner;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class ProfessionalDetailsTest extends AppHarness {

    /** The checkbox of a skill row (rows: Electrician, Plumber, Carpenter, AC, Refrigerator, Cleaning). */
    private CheckBox skill(ProfessionalDetails form, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so each call
        // lays the list out again before looking up the row.
        RecyclerView skills = form.findViewById(R.id.skillsRecycler);
        layOut(skills);
        return skills.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.skillsCheckbox);
    }

    @Test
    public void storedChoicesShownNoSkillRefusedThenSavedAndDocumentsNext() throws Exception {
        signIn("merchant", "9000000011");
        MerchantProfile profile = open(MerchantProfile.class);
        // Waiting for a non-empty status means the profile has loaded before the details button is
        // tapped.
        waitUntil(() -> text(profile, R.id.profilestatus).length() > 0);
        profile.findViewById(R.id.professionaldetails).performClick();
        ProfessionalDetails form = open(ProfessionalDetails.class, nextStarted());
        RecyclerView skills = form.findViewById(R.id.skillsRecycler);
        // The skills adapter only appears once the stored details arrive, so row lookups before
        // this would find nothing.
        waitUntil(() -> skills.getAdapter() != null);
        Spinner education = form.findViewById(R.id.educationSpinner), experience = form.findViewById(R.id.experianceSpinner);
        assertEquals("12th 5Years", education.getSelectedItem() + " " + experience.getSelectedItem());
        assertTrue(skill(form, 0).isChecked() && skill(form, 1).isChecked() && !skill(form, 2).isChecked());

        // Unticking both stored skills leaves none ticked, so the save below is refused with a
        // toast and starts no screen.
        skill(form, 0).performClick();
        skill(form, 1).performClick();
        assertTrue(!skill(form, 0).isChecked() && !skill(form, 1).isChecked());
        form.findViewById(R.id.savedocuments).performClick();
        assertEquals("Select skills", toast());
        assertNull(nextStarted());

        skill(form, 2).performClick();
        // Positions 3 and 2 in the two spinners are stored as Graduation and 3Years, as the server
        // check below shows.
        education.setSelection(3);
        experience.setSelection(2);
        form.findViewById(R.id.savedocuments).performClick();
        assertEquals(UploadDocuments.class.getName(), awaitStarted().getComponent().getClassName());
        JSONObject saved = call("services", "type", "merchant", "merchant_id", "11", "user_id", "0");
        // Only the third row is left ticked, and it is stored as service id 3.
        assertEquals("[{\"service_id\":\"3\"}]", saved.getJSONArray("merchant_services").toString());
        assertEquals("Graduation 3Years", saved.getJSONObject("merchant_details").getString("experience") + " "
                + saved.getJSONObject("merchant_details").getString("education"));
    }
}
