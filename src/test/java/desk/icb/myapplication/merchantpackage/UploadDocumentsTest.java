/*
 * Tests the merchant document upload screen for merchant 11. openFromProfile opens the screen from
 * the hub once the status reads Approved and dismisses the notice dialog. pick taps the first
 * row's image and answers the content picker the screen launches. The single test walks the picker
 * outcomes in order: a cancel, a URI with no stream, an empty stream, then readable bytes. Only
 * the last outcome changes the server's identity_proof_front and the file named in the row image's
 * tag, which is JSON with an image field.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class UploadDocumentsTest extends AppHarness {

    /** Merchant 11 (Approved) opens the documents from the hub and acknowledges the notice. */
    private UploadDocuments openFromProfile() throws Exception {
        signIn("merchant", "9000000011");
        MerchantProfile profile = open(MerchantProfile.class);
        // The hub is used only after its status text reads Approved.
        waitUntil(() -> "Approved".equals(text(profile, R.id.profilestatus)));
        profile.findViewById(R.id.uploaddocuments).performClick();
        UploadDocuments screen = open(UploadDocuments.class, nextStarted());
        // The notice dialog appears when the screen opens, and tapping its agree button must close
        // it before the list is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.iagree).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** The image of the first row (identity front). */
    private View image(UploadDocuments screen) {
        RecyclerView list = screen.findViewById(R.id.documentRecycler);
        layOut(list);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.documentImage);
    }

    private String shown(UploadDocuments screen) throws Exception {
        // The tag is turned into a string and parsed as JSON; an absent tag becomes the string
        // null, which fails to parse into an object.
        return new JSONObject("" + image(screen).getTag()).getString("image");
    }

    /** Taps the first row's image and answers the image picker. */
    private void pick(UploadDocuments screen, int resultCode, String uri) {
        image(screen).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.intent.getAction() + " " + picker.intent.getType());
        shadowOf(screen).receiveResult(picker.intent, resultCode, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void cancelledUnreadableOrEmptyPicksChangeNothingAnImageIsUploadedAndShown() throws Exception {
        UploadDocuments screen = openFromProfile();
        pick(screen, Activity.RESULT_CANCELED, "content://media/1");
        // Settling runs any pending work, so a late toast from the cancel would be caught by the
        // null check.
        settle();
        assertNull(toast());
        // No stream is registered for media/1 with the shadow resolver, so opening it fails and
        // the screen reports it cannot read the image.
        pick(screen, Activity.RESULT_OK, "content://media/1");
        assertEquals("Could not read the image", toast());
        // An empty stream opens but yields no bytes; the screen rejects it as invalid, and the row
        // still shows the seeded front image.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/2"), new ByteArrayInputStream(new byte[0]));
        pick(screen, Activity.RESULT_OK, "content://media/2");
        waitUntil(() -> "Invalid image".equals(toast()));
        assertEquals("seed_id_front.jpg", shown(screen));

        // These eight bytes pass the screen's check, and the server stores them as
        // identity_proof_front_11_1.png.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/3"),
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}));
        pick(screen, Activity.RESULT_OK, "content://media/3");
        waitUntil(() -> "Document uploaded".equals(toast()));
        String stored = call("get_profiledata", "user_id", "11", "type", "merchant").getJSONArray("profile_data")
                .getJSONObject(0).getString("identity_proof_front");
        assertEquals("identity_proof_front_11_1.png", stored);
        // The row's tag now names the stored file, so the screen shows the server's new name.
        assertEquals(stored, shown(screen));
    }
}
