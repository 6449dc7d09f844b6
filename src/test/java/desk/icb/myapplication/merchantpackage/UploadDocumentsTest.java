package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

    /** Merchant 11 (profile Approved) opens the documents from the hub and acknowledges the notice. */
    private UploadDocuments openFromProfile() throws Exception {
        signIn("merchant", "9000000011");
        MerchantProfile profile = open(MerchantProfile.class);
        waitUntil(() -> "Approved".equals(text(profile, R.id.profilestatus)));
        profile.findViewById(R.id.uploaddocuments).performClick();
        UploadDocuments screen = open(UploadDocuments.class, nextStarted());
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.iagree).performClick();
        assertFalse(notice.isShowing());
        return screen;
    }

    /** The document a row shows (rows: identity front, identity back, PAN card, licence). */
    private String shown(UploadDocuments screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.documentRecycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        View image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.documentImage);
        return new JSONObject("" + image.getTag()).getString("image");
    }

    /** Taps a row's image and answers the image picker with the given result. */
    private void pick(UploadDocuments screen, int position, int resultCode, String uri) throws Exception {
        shown(screen, position);
        ((RecyclerView) screen.findViewById(R.id.documentRecycler)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.documentImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.intent.getAction() + " " + picker.intent.getType());
        shadowOf(screen).receiveResult(picker.intent, resultCode, new Intent().setData(Uri.parse(uri)));
    }

    private String stored(String type) throws Exception {
        return call("get_profiledata", "user_id", "11", "type", "merchant").getJSONArray("profile_data").getJSONObject(0).getString(type);
    }

    @Test
    public void pickedImageIsUploadedAndTheRowShowsTheStoredOne() throws Exception {
        UploadDocuments screen = openFromProfile();
        assertEquals("seed_id_front.jpg", shown(screen, 0));
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/1"),
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}));
        pick(screen, 0, Activity.RESULT_OK, "content://media/1");
        waitUntil(() -> "Document uploaded".equals(toast()));
        assertEquals("identity_proof_front_11_1.png", stored("identity_proof_front"));
        assertEquals("identity_proof_front_11_1.png", shown(screen, 0));
    }

    @Test
    public void cancelledUnreadableOrEmptyPicksLeaveTheDocument() throws Exception {
        UploadDocuments screen = openFromProfile();
        pick(screen, 2, Activity.RESULT_CANCELED, "content://media/1");
        settle();
        assertNull(toast());
        pick(screen, 2, Activity.RESULT_OK, "content://media/2");
        assertEquals("Could not read the image", toast());
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/3"), new ByteArrayInputStream(new byte[0]));
        pick(screen, 2, Activity.RESULT_OK, "content://media/3");
        waitUntil(() -> "Invalid image".equals(toast()));
        assertEquals("seed_pan.jpg", stored("pancard"));
        assertEquals("seed_pan.jpg", shown(screen, 2));
    }
}
