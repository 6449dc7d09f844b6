package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MerchantProfileTest extends AppHarness {

    /** Taps a step until it opens its screen (the profile reloads on every resume). */
    private Intent tapUntilOpens(Activity screen, int id) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            screen.findViewById(id).performClick();
            return (started[0] = nextStarted()) != null;
        });
        return started[0];
    }

    @Test
    public void newMerchantIsPendingAndEachStepWaitsForTheOneBefore() throws Exception {
        String id = signIn("merchant", "9000000055").getString("id");
        ActivityController<MerchantProfile> controller = Robolectric.buildActivity(MerchantProfile.class,
                new Intent(app, MerchantProfile.class)).setup();
        MerchantProfile profile = controller.get();
        waitUntil(() -> "Pending".equals(text(profile, R.id.profilestatus)));
        profile.findViewById(R.id.professionaldetails).performClick();
        assertEquals("Complete your personal detail first.", toast());
        profile.findViewById(R.id.uploaddocuments).performClick();
        assertEquals("Complete your professional detail first.", toast());
        assertNull(nextStarted());
        profile.findViewById(R.id.personaldetails).performClick();
        Intent personal = nextStarted();
        assertEquals(PersonalDetails.class.getName(), personal.getComponent().getClassName());
        assertEquals("9000000055", new JSONObject(personal.getStringExtra("data")).getString("mob_no"));

        call("updatepersonaldetails", "user_id", id, "name", "Mohan Lal", "email", "mohan@example.com");
        controller.pause().resume();
        Intent professional = tapUntilOpens(profile, R.id.professionaldetails);
        assertEquals(ProfessionalDetails.class.getName(), professional.getComponent().getClassName());
        profile.findViewById(R.id.uploaddocuments).performClick();
        assertEquals("Complete your professional detail first.", toast());
        assertNull(nextStarted());

        call("updateprofessionaldetails", "merchant_id", id, "skills", ",1", "experience", "12th", "education", "2Years");
        controller.pause().resume();
        Intent documents = tapUntilOpens(profile, R.id.uploaddocuments);
        assertEquals(UploadDocuments.class.getName(), documents.getComponent().getClassName());
        assertEquals(server.baseUrl() + "uploads", documents.getStringExtra("imgurl"));
    }

    @Test
    public void completeMerchantIsApproved() throws Exception {
        signIn("merchant", "9000000011");
        MerchantProfile profile = open(MerchantProfile.class);
        waitUntil(() -> "Approved".equals(text(profile, R.id.profilestatus)));
    }
}
