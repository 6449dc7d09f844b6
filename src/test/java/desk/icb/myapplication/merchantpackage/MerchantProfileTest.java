/*
 * Checks that the profile hub keeps its three steps in order for a new merchant: personal details,
 * then professional details, then documents. Each step is refused with a message until the step
 * before it is saved. Direct server calls write each step's data. The hub is then paused and
 * resumed, because it reloads the profile on resume, before the next step is tried.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MerchantProfileTest extends AppHarness {

    /** Resumes the hub (it reloads the profile), taps a step once reloaded; the screen it opens. */
    private String resumeAndOpen(ActivityController<MerchantProfile> hub, int step) throws Exception {
        // The pause is needed so that resume runs again on the activity that is already started.
        hub.pause().resume();
        settle();
        hub.get().findViewById(step).performClick();
        // The started screen is awaited instead of read at once, since the tap comes right after
        // the reload.
        return awaitStarted().getComponent().getClassName();
    }

    @Test
    public void newMerchantIsPendingAndEachStepWaitsForTheOneBefore() throws Exception {
        String id = signIn("merchant", "9000000055").getString("id");
        ActivityController<MerchantProfile> hub = Robolectric.buildActivity(MerchantProfile.class).setup();
        MerchantProfile profile = hub.get();
        waitUntil(() -> "Pending".equals(text(profile, R.id.profilestatus)));
        profile.findViewById(R.id.professionaldetails).performClick();
        assertEquals("Complete your personal detail first.", toast());
        profile.findViewById(R.id.uploaddocuments).performClick();
        assertEquals("Complete your professional detail first.", toast());
        // Neither refused tap started a screen.
        assertNull(nextStarted());
        profile.findViewById(R.id.personaldetails).performClick();
        assertEquals(PersonalDetails.class.getName(), nextStarted().getComponent().getClassName());

        call("updatepersonaldetails", "user_id", id, "name", "Mohan", "email", "mohan@example.com");
        assertEquals(ProfessionalDetails.class.getName(), resumeAndOpen(hub, R.id.professionaldetails));
        profile.findViewById(R.id.uploaddocuments).performClick();
        assertEquals("Complete your professional detail first.", toast());
        assertNull(nextStarted());
        call("updateprofessionaldetails", "merchant_id", id, "skills", ",1", "experience", "12th", "education", "2Years");
        assertEquals(UploadDocuments.class.getName(), resumeAndOpen(hub, R.id.uploaddocuments));
    }
}
