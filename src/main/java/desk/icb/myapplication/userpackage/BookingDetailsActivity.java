/*
 * Shows a user's booking history as a list, with tabs for food bookings and other bookings, and
 * can look up an order from a scanned QR code. onCreate reads the user id from the stored login
 * JSON, then uses the intent's "type" extra to pick the first tab: "merchant" loads other history
 * and hides the filter row, and any other value loads food history. Both loaders post to the
 * server through ServerHandler and pass the returned JSON array to initRecycler, which builds a
 * new JobHistoryAdapter using the current historytype field. The QR path runs in order: scanQrcode
 * starts the scanner with request code 105, onActivityResult takes the scan text, and
 * getDataFromServerUsingQrCode fetches that order's items and shows them in a dialog.
 */
package desk.icb.myapplication.userpackage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;

import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.useradapter.JobHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class BookingDetailsActivity extends AppCompatActivity{
    /**
     * Stays empty until onCreate parses the login JSON; if parsing fails, every request sends an
     * empty user_id.
     */
    private String user_id = "";
    /**
     * The intent's "type" extra, kept so the other-bookings tab sends the same user_type as the
     * first load.
     */
    private String type;
    private Showtoast showtoast;
    /**
     * Tracks the active tab; it is sent as history_type and given to the adapter, so it must be
     * set before getJobHistory or initRecycler reads it.
     */
    private String historytype = "food";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        customizActionBar();

        showtoast = new Showtoast();
        final TextView foodBookings = (TextView) findViewById(R.id.foodBookings);
        final TextView otherbookings = (TextView) findViewById(R.id.otherbookings);

        try {
            // The "" + turns a missing preference into the text "null", which JSONObject rejects,
            // so control jumps to the catch below and no list loads.
            JSONObject jsonObject = new JSONObject("" + new SaveImpPrefrences().reterivePrefrence(BookingDetailsActivity.this, "login_detail"));
            user_id = jsonObject.getString("id");


                type = getIntent().getStringExtra("type");
                // A missing "type" extra throws here; the catch swallows it, but the tab listeners
                // below are still attached because they sit outside the try.
                if(type.equalsIgnoreCase("merchant")){
                    foodBookings.setTextColor(Color.parseColor("#c1c1c1"));
                    otherbookings.setTextColor(Color.parseColor("#ffffff"));
                    // Set before the request because getJobHistory reads historytype when it
                    // builds its parameter map.
                    historytype = "other";
                    getJobHistory(type);

                    // Merchants see only the other-bookings history, so the food/other filter row
                    // is hidden.
                    findViewById(R.id.filterbyfoodlinear).setVisibility(View.GONE);
                }else{
                    otherbookings.setTextColor(Color.parseColor("#c1c1c1"));
                    foodBookings.setTextColor(Color.parseColor("#ffffff"));
                    historytype = "food";
                    getFoodHistory();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The active tab is drawn white and the inactive one grey; each tap reloads from the
        // server, not from a cache.
        foodBookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherbookings.setTextColor(Color.parseColor("#c1c1c1"));
                foodBookings.setTextColor(Color.parseColor("#ffffff"));
                historytype = "food";
                getFoodHistory();
            }
        });
        otherbookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherbookings.setTextColor(Color.parseColor("#ffffff"));
                foodBookings.setTextColor(Color.parseColor("#c1c1c1"));
                historytype = "other";
                // Reuses the intent's type, so a user and a merchant each get their own kind of
                // other history.
                getJobHistory(type);
            }
        });
    }

    /**
     * Each call replaces the whole adapter, so the new array fully replaces the list shown.
     * historytype is read when the server response arrives, not when the request was sent.
     */
    private void initRecycler(JSONArray jsonArray, String type) {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerBookingDetails);
        JobHistoryAdapter mAdapter;
        try {
            mAdapter = new JobHistoryAdapter(jsonArray, BookingDetailsActivity.this, type,historytype);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the default action bar for the customactionbar layout, sized to fill it. The logo acts
     * as a back button.
     */
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The inflated view only gets its Toolbar parent after setCustomView; zero insets remove
        // the toolbar's default left gap.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView user_name = (TextView) findViewById(R.id.txt_user_name);
        user_name.setText("Job History");
        user_name.setTextSize(15);
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen, and for a "user" also opens MainDashBoard; for any other
                // type, closing is all that happens.
                BookingDetailsActivity.this.finish();
                String type = getIntent().getStringExtra("type");
                if(type.equalsIgnoreCase("user")){
                    Intent intent = new Intent(BookingDetailsActivity.this,MainDashBoard.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks "get_job_history" for this user's history of the current historytype and shows the
     * "history" array.
     */
    private void getJobHistory(final String userType) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("user_type", userType);
        map.put("history_type",historytype);
        new ServerHandler().sendToServer(BookingDetailsActivity.this, "get_job_history", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> data) {
                // A response equal to "error" is ignored, so the list on screen stays as it was.
                if (!response.equals("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Comparing the text form matches both a boolean false and the string
                        // "false".
                        if (("" + jsonObject.get("status")).equalsIgnoreCase("false")) {
                            // An empty array clears the list, so rows from the previous tab do not
                            // stay on screen beside the toast.
                            initRecycler(new JSONArray(),userType);
                            showtoast.showToast(BookingDetailsActivity.this, "No data found");
                        } else {
                           initRecycler(jsonObject.getJSONArray("history"),userType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends only user_id to "foodBookingHistory" and always passes "user" as the adapter type,
     * whatever the intent's type was.
     */
    private void getFoodHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);

        new ServerHandler().sendToServer(BookingDetailsActivity.this, "foodBookingHistory", map, 0, new CallBack() {
            @Override
            public void getRespone(String response, ArrayList<Object> data) {
                if (!response.equals("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (("" + jsonObject.get("status")).equalsIgnoreCase("false")) {
                            // Unlike getJobHistory, the list is not cleared here, so rows from the
                            // previously shown tab stay visible.
                            showtoast.showToast(BookingDetailsActivity.this, "No data found");
                        } else {
                            initRecycler(jsonObject.getJSONArray("data"),"user");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Request code 105 ties this launch to onActivityResult. The explicit class name makes the
     * bundled CaptureActivity handle the scan; if the launch throws, the store page for the
     * scanner app opens instead.
     */
    public void scanQrcode() {

        try {
            // launch the QR code scanner
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.setClassName(BookingDetailsActivity.this, CaptureActivity.class.getName());
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, 105);
        } catch (Exception e) {

            Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for any other request code show "Invalid address."; a cancelled scan with code
        // 105 shows nothing.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                String result = intent.getStringExtra("SCAN_RESULT");
                getDataFromServerUsingQrCode(result);
            }
        }else{
            showtoast.showToast(BookingDetailsActivity.this,"Invalid address.");
        }
    }

    private void getDataFromServerUsingQrCode(String s) {
        // The '?' is escaped because split takes a regex. For example, "abc?123" splits into
        // ["abc","123"] and sends order_id "123"; "a?b?c" sends "b"; text with no '?' shows
        // "Invalid QR code".
        String [] params = s.split("\\?");
        if(params.length >1){
            Map<String, String> map = new HashMap<>();
            map.put("order_id", params[1]);
            map.put("scan_type", "normal");
            new ServerHandler().sendToServer(BookingDetailsActivity.this, "getMenu", map, 0, new CallBack() {
                @Override
                public void getRespone(String response, ArrayList<Object> data) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Unlike the history loaders, there is no "error" check here, so an
                        // "error" response fails JSON parsing and only a stack trace is printed.
                        if(jsonObject.getString("status").equalsIgnoreCase("true")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            String text = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each line is put in front of the text built so far, so items
                                // appear in reverse server order: [{2,Roti},{1,Dal}] gives
                                // "1.Dal\n2.Roti\n".
                                text =  jsonArray.getJSONObject(i).getString("quantity")+"."+ jsonArray.getJSONObject(i).getString("item_name")+"\n"+text;
                            }
                            showTermConditionsDialog(text);
                        }else{
                            showtoast.showToast(BookingDetailsActivity.this,"No data found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            showtoast.showToast(BookingDetailsActivity.this,"Invalid QR code");
        }
    }

    // termconditons dialog
    private void showTermConditionsDialog(final String text) {
        final Dialog dialog = new Dialog(BookingDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.terms_condition_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Copies the window's current attributes and changes only the size, so the dialog spans
        // the screen width and is as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back and outside taps do not close the dialog; only the close button's dismiss does.
        dialog.setCancelable(false);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_terms_data)).setText(getIntent().getStringExtra("terms"));
        ((TextView) dialog.findViewById(R.id.tv_terms_data)).setText(text);


        dialog.findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }


}
