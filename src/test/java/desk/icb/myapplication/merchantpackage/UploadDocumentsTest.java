package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class UploadDocumentsTest extends AppHarness {

    /** Merchant 11 opens the documents from the profile hub and acknowledges the notice. */
    private UploadDocuments openFromProfile() throws Exception {
        signIn("merchant", "9000000011");
        MerchantProfile profile = open(MerchantProfile.class);
        waitUntil(() -> text(profile, R.id.profilestatus).length() > 0);
        profile.findViewById(R.id.uploaddocuments).performClick();
        UploadDocuments screen = open(UploadDocuments.class, nextStarted());
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.iagree).performClick();
        assertFalse(notice.isShowing());
        return screen;
    }

    private View row(UploadDocuments screen, int position) {
        RecyclerView list = screen.findViewById(R.id.documentRecycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's image and answers the picker with the given result. */
    private void pick(UploadDocuments screen, int position, int resultCode, Uri uri) {
        row(screen, position).findViewById(R.id.documentImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(screen).receiveResult(picker.intent, resultCode, uri == null ? null : new Intent().setData(uri));
    }

    private String stored(String type) throws Exception {
        return call("get_profiledata", "user_id", "11", "type", "merchant").getJSONArray("profile_data").getJSONObject(0).getString(type);
    }

    @Test
    public void pickedImageIsUploadedAndTheRowShowsTheStoredOne() throws Exception {
        UploadDocuments screen = openFromProfile();
        assertEquals("Identity proof front", ((TextView) row(screen, 0).findViewById(R.id.documentname)).getText().toString());
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}));
        pick(screen, 0, Activity.RESULT_OK, photo);
        waitUntil(() -> "Document uploaded".equals(toast()));
        String name = stored("identity_proof_front");
        assertTrue(name.startsWith("identity_proof_front_11_"));
        Object tag = row(screen, 0).findViewById(R.id.documentImage).getTag();
        assertEquals(name, new JSONObject("" + tag).getString("image"));
    }

    @Test
    public void cancelledUnreadableOrEmptyPicksLeaveTheDocument() throws Exception {
        UploadDocuments screen = openFromProfile();
        pick(screen, 2, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(toast());
        pick(screen, 2, Activity.RESULT_OK, Uri.parse("content://media/external/images/2"));
        assertEquals("Could not read the image", toast());
        Uri empty = Uri.parse("content://media/external/images/3");
        shadowOf(app.getContentResolver()).registerInputStream(empty, new ByteArrayInputStream(new byte[0]));
        pick(screen, 2, Activity.RESULT_OK, empty);
        waitUntil(() -> "Invalid image".equals(toast()));
        assertEquals("seed_pan.jpg", stored("pancard"));
        assertEquals("seed_pan.jpg", new JSONObject("" + row(screen, 2).findViewById(R.id.documentImage).getTag()).getString("image"));
    }
}
