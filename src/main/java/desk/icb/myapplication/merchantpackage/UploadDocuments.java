/*
 * Builds one row per merchant document from the profile passed in and shows each row's stored
 * image from the imgurl base. A document is replaced by picking a local image and uploading it.
 * documents is handed to DocumentAdapter, and showImage and upload index into it by the adapter's
 * row position. selectDocument records which row's type is being replaced, and onActivityResult
 * reads the chosen image and Base64-encodes it. upload then posts it, writes the server's new file
 * name back into the matching row and refreshes that row.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantadapter.DocumentAdapter;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ShowDocumentMessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * Shows the merchant's four documents from the profile (extras data, imgurl) and uploads a picked
 * image for one of them with "uploaddocument".
 */
public class UploadDocuments extends AppCompatActivity {
    /**
     * This request code lets onActivityResult ignore results from any other launch.
     */
    private static final int PICK_DOCUMENT = 1;
    private JSONArray documents = new JSONArray();
    private DocumentAdapter mAdapter;
    /**
     * user_id stays "0" if the login record cannot be read, and that value is what upload sends.
     */
    private String user_id = "0", imgurl;
    /** Type of the row whose image is being picked. */
    private String pickType;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents);
        customizActionBar();
        imgurl = getIntent().getStringExtra("imgurl");
        try {
            user_id = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(this, "login_detail")).getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject data = new JSONObject("" + getIntent().getStringExtra("data"));
            // All four rows share one try, so the first profile key missing from data stops the
            // rest: without pancard, only the two identity rows appear. The order here is the list
            // order and the position showImage receives.
            addRow(data, "Identity proof front", "identity_proof_front");
            addRow(data, "Identity proof back", "identity_proof_back");
            addRow(data, "PAN card", "pancard");
            addRow(data, "Licence", "liscence");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.documentRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built after the rows are added, so it starts with the full list.
        mAdapter = new DocumentAdapter(documents, this);
        recyclerView.setAdapter(mAdapter);
        new ShowDocumentMessageDialog(this);
    }

    /** Adds a row {name, image, type}; type is the profile key holding the stored file name. */
    private void addRow(JSONObject data, String name, String type) throws Exception {
        // name is the label; image is the stored file name that showImage appends to imgurl; type
        // is the key that upload sends and later matches rows by.
        JSONObject row = new JSONObject();
        row.put("name", name);
        row.put("image", data.getString(type));
        row.put("type", type);
        documents.put(row);
    }

    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView textView = (TextView) findViewById(R.id.txt_user_name);
        textView.setText("Upload Documents");
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Loads imgurl + "/" + the row's image; the placeholder stays when it cannot be loaded. */
    public void showImage(ImageView imageView, int position) {
        try {
            // position indexes documents directly, so it must match the adapter's row order; an
            // index past the end throws and is only logged.
            String url = imgurl + "/" + documents.getJSONObject(position).getString("image");
            // The same list icon serves as the placeholder while loading and as the error image,
            // for example when imgurl was not passed and the address begins with "null/".
            Picasso.with(this).load(url).placeholder(R.mipmap.list).error(R.mipmap.list).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lets the merchant pick an image for the tapped row; onActivityResult uploads it. */
    public void selectDocument(String image, String type, String name, ImageView imageView) {
        // The type is kept in a field because the picked image arrives later in onActivityResult;
        // a second pick before that result replaces it.
        pickType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_DOCUMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without uploading when the pick was cancelled, came from another request or
        // carried no URI.
        if (requestCode != PICK_DOCUMENT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole image is copied into memory in 8 KB chunks until read returns -1 at the
            // end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP keeps the Base64 text on one line, so the form value carries no newlines.
            // The text is about 4/3 of the file size, so a 3 MB image becomes roughly 4 MB of
            // text.
            upload(pickType, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            new Showtoast().showToast(this, "Could not read the image");
        }
    }

    /** Named docType: inside a CallBack, "type" would be CallBack's own constant. */
    private void upload(final String docType, String image) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        // docType is the profile key of the picked row, for example "pancard", which the loop
        // below also matches.
        map.put("type", docType);
        map.put("image", image);
        new ServerHandler().sendToServer(this, "uploaddocument", map, 0, new CallBack() {
            @Override
            public void getRespone(String result, ArrayList<Object> list) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = "" + object.get("status");
                    // The server's message is shown whatever the status.
                    new Showtoast().showToast(UploadDocuments.this, "" + object.get("message"));
                    if (!status.equals("false") && !status.equals("False")) {
                        for (int i = 0; i < documents.length(); i++) {
                            if (documents.getJSONObject(i).getString("type").equals(docType)) {
                                // The row now holds the file name the server returned; a reply
                                // without image throws here after the toast, and the row keeps its
                                // old picture.
                                documents.getJSONObject(i).put("image", object.getString("image"));
                                // Rebinding the row shows the stored image through showImage.
                                mAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
